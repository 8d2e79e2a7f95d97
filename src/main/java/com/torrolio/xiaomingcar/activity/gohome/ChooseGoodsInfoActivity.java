/*
 * Shows a list of goods for one group and car model, fetched once from the server as the screen
 * opens. The caller's intent supplies the group id and car model id. These go into a single POST
 * asking for page 1 with up to 200 items, while a wait dialog blocks the screen. An empty result
 * or a network error closes the screen without a result. Tapping a row returns that GoodsEntity
 * under the key "GoodsEntity" with RESULT_OK.
 */
package com.torrolio.xiaomingcar.activity.gohome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.vo.GoodsEntity;
import com.torrolio.xiaomingcar.vo.GoodsInfoWrapperEntity;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChooseGoodsInfoActivity extends Activity implements AdapterView.OnItemClickListener{
	private MyListAdapter mAdapter;
	/**
	 * Chooser type values that callers pass under CHOOSE_TYPE.
	 */
	public static final int CAR_BARND = 1;

	public static final int CAR_SERIES = 2;

	public static final int CAR_TYPE = 3;
	public static final int GOOD_TYPE = 4;
	public static final int GOOD_TYPE_1 = 5;
	public static final int GOOD_TYPE_2 = 6;
	public static final int GOOD_TYPE_3 = 7;
	public static final int GOOD_TYPE_4 = 8;
	public static final int GOOD_TYPE_5 = 9;
	public static final int GOOD_TYPE_6 = 10;
	public static final int GOOD_TYPE_7 = 11;
	public static final int GOOD_TYPE_8 = 12;
	public static final int GOOD_TYPE_9 = 13;
	public static final int GOOD_TYPE_10 = 14;
	public static final String CHOOSE_TYPE="CHOOSE_TYPE";
	public static final String GOUPID="GOUPID";
	public static final String CAR_MODEL_ID="car_model_id";
	private int type;
	private int groupId;
	private int car_model_id;
	private WaitProgressDialog waitDialog;
	/**
	 * Starts empty so the list shows no rows before the response arrives; the response then
	 * replaces the list, and the new list may be null.
	 */
	private ArrayList<GoodsEntity> lists = new ArrayList<GoodsEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_goods_info);
		initViews();
	}

	private void initViews() {
		// Missing extras default to type 1, group 0 and car model 0.
		type = getIntent().getIntExtra(CHOOSE_TYPE, 1);
		groupId = getIntent().getIntExtra(GOUPID, 0);
		car_model_id = getIntent().getIntExtra(CAR_MODEL_ID, 0);
		// The request goes out before the adapter exists. Volley delivers the response on the main
		// thread, after initViews returns, so mAdapter is set by then.
		retriveGoodsInfo(groupId);
		
		ListView listView = (ListView)findViewById(R.id.list);
		mAdapter = new MyListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Reads the outer lists field directly. Reassigning lists and calling notifyDataSetChanged is
	 * enough to show new data.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.item_goods_info_view, null);
			GoodsEntity mGoodsEntity = lists.get(index);
			TextView txt   = (TextView)view.findViewById(R.id.txt);
			TextView txt_price   = (TextView)view.findViewById(R.id.txt_price);
			// A null entry keeps the row's layout text.
			if(mGoodsEntity!=null){
				txt.setText(mGoodsEntity.getGroupName());
				// The price is shown with a yuan sign in front, so a value of 80 reads "￥80".
				txt_price.setText("￥"+mGoodsEntity.getPay_material());
			}
			
			return view;
		}
	}
	private void retriveGoodsInfo(int groupId) {
		RequestQueue requestQueue =MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap= new HashMap<String, String>();
		// With groupId 5 and car model 12, the parameters are groupId=5, car_model_id=12, page=1
		// and pageCount=200. They are merged into the URL even though the method is POST.
		hashMap.put("groupId", groupId+"");
		hashMap.put("car_model_id", String.valueOf(car_model_id));
		hashMap.put("page", String.valueOf(1));
		hashMap.put("pageCount", String.valueOf(200));
		String uri = "http://carservice.example/User?actionType=search_product_link_car_model";
		// Both the success and error listeners dismiss this dialog.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<GoodsInfoWrapperEntity> request = new GsonRequest<GoodsInfoWrapperEntity>(Request.Method.POST, 
				HttpNewUtils.mergeUrlParams(uri, hashMap), GoodsInfoWrapperEntity.class,
				new Response.Listener<GoodsInfoWrapperEntity>(){

					@Override
					public void onResponse(GoodsInfoWrapperEntity response) {
						lists = response.getResult();
						if(lists == null || lists.size() == 0)
						{
							Toast.makeText(ChooseGoodsInfoActivity.this, "没任何商品提供选择", Toast.LENGTH_LONG).show();
							// No result is set before finishing, so the caller receives
							// RESULT_CANCELED.
							finish();
						}else{
							// The root view is made visible only when there are items to show.
							findViewById(R.id.root_view).setVisibility(View.VISIBLE);
							
							mAdapter.notifyDataSetChanged();
						}
						waitDialog.dismiss();
					}
			
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				// On error the screen closes without a result, just as it does for an empty list.
				finish();
			}
		});
		requestQueue.add(request);
	
	}
	/**
	 * Does nothing if the caller has been collected. The requestCode comes back unchanged in the
	 * caller's onActivityResult.
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference,int chooseType,int groupId,int car_model_id, int requestCode){
		Activity mActivity = mReference.get();
		if(mActivity!=null){
			Intent intent = new Intent(mActivity, ChooseGoodsInfoActivity.class);
			intent.putExtra(CHOOSE_TYPE, chooseType);
			intent.putExtra(GOUPID, groupId);
			intent.putExtra(CAR_MODEL_ID, car_model_id);
			mActivity.startActivityForResult(intent, requestCode);
		}
		
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The click position indexes lists directly, because the adapter's getItem returns null.
		GoodsEntity mGoodsEntity  = lists.get(position);
		intent.putExtra("GoodsEntity", mGoodsEntity);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
