/*
 * Shows an order-status list screen backed by a ListView and a navigation bar with a back button.
 * initViews sets up the bar and list, then calls retriveCarBrand. That method sends a Volley POST,
 * shows a wait dialog until either callback fires, and on success appends the result to list and
 * refreshes the adapter. MyListAdapter builds its rows from a fixed count of three, and each row
 * carries the same label. Row taps reach onItemClick.
 */
package com.torrolio.xiaomingcar.activity.notice;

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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.vo.CarInfoWrapperEntity;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class NoticeOrderInfoActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private NavigationBar nav;

	private WaitProgressDialog waitDialog;

	private MyListAdapter mMyListAdapter;
	/**
	 * Filled only by the success callback of retriveCarBrand, which appends to it.
	 */
	private ArrayList<CarModelX> list = new ArrayList<CarModelX>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_car_info);
		initViews();
	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("订单状态");
		NavigationBar.Listener listener = new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				switch (button) {
				case NavigationBar.LEFT_VIEW:
					NoticeOrderInfoActivity.this.finish();
					break;
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);

		ListView listView = (ListView) findViewById(R.id.list);
		mMyListAdapter = new MyListAdapter();
		listView.setAdapter(mMyListAdapter);
		listView.setOnItemClickListener(this);
		// Called last so that the adapter field is already set when the response callback calls
		// notifyDataSetChanged on it.
		retriveCarBrand();
	}


	/**
	 * 检索车型
	 */
	private void retriveCarBrand() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		// No parameters are put in this map before it is merged with the URL.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String url = "http://autocare.example/User?actionType=getCarBranch";
		// The dialog is stored in the field before the request is queued, because both callbacks
		// dismiss it through that field.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<CarInfoWrapperEntity> request = new GsonRequest<CarInfoWrapperEntity>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(url, hashMap),
				CarInfoWrapperEntity.class,

				new Response.Listener<CarInfoWrapperEntity>() {

					@Override
					public void onResponse(CarInfoWrapperEntity response) {

						// A null response or null result leaves list and the rows as they were,
						// but the dialog below is still dismissed.
						if (response != null && response.getResult() != null) {
							list.addAll(response.getResult());
							mMyListAdapter.notifyDataSetChanged();
						}
						waitDialog.dismiss();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// On a network or parse error the dialog is only closed; the user sees no
						// message and list stays empty.
						waitDialog.dismiss();
					}
				});

		requestQueue.add(request);
	}

	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, NoticeOrderInfoActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Row taps arrive here but no action is taken.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the constant 3 whatever list holds, so getView is asked for
			// positions 0 to 2.
			return 3;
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
		public View getView(int index, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and the passed convertView is not reused.
			convertView = getLayoutInflater().inflate(
					R.layout.item_notice_order_info_view, null);
			TextView txt = (TextView) convertView.findViewById(R.id.txt);

			txt.setText("订单状态");
			return convertView;
		}
	}

}
