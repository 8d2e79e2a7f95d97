/*
 * Collects a service booking for the car: a plate split over a province picker, a letter picker
 * and a text field, the brand, series and model chosen in another activity, an address, a contact
 * name and a phone number, which are then posted as an order. onCreate fills the form from the
 * cached credential in DataManager. onClick sends taps to the pickers or to validation, and
 * onActivityResult writes picker results back into the views and carModelX. submitOrder posts the
 * form with Volley; on a success code it updates the cached plate and car and opens a call prompt
 * that closes the screen.
 */
package com.torrolio.xiaomingcar.activity.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.ChooseCarInfoActivity;
import com.torrolio.xiaomingcar.activity.ChooseCarNoActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.model.LocationService;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.SubmitWrapperEntity;
import com.torrolio.xiaomingcar.widget.InquiryDialog;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 其它服务
 */
public class OtherServiceActivity extends Activity implements View.OnClickListener
{
	private NavigationBar nav;
	private EditText ed_mobile,ed_address,ed_1, ed_contact_name;
	private TextView tv_2,tv_1,tv_name,tv_car_series,tv_type,tv_location;
	private LinearLayout layout_name,layout_car_series,layout_type;
	/**
	 * The car sent with the order: it starts as the cached credential's car and is replaced by
	 * picker results. The submit check requires it to be non-null with a nonzero model id before
	 * submitOrder runs.
	 */
	private CarModelX carModelX = null;
	private WaitProgressDialog waitDialog;
	/**
	 * Both values come from the extras that enterActivity puts on the intent; groupId falls back
	 * to 0, and title is sent as the order name.
	 */
	private int groupId = 0;
	private String title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_battery);
		// initViews has to run first, because initCarInfo writes into tv_name, tv_car_series and
		// tv_type, which initViews looks up.
		initViews();
		initDatas();
	}

	private void initDatas() {
		carModelX = null;
		if(DataManager.getInstance().getCredentialEntity() != null) {
			//车辆信息
			carModelX = DataManager.getInstance().getCredentialEntity().getCar();
		}
		initCarInfo(carModelX);
	}
	
	/**
	 * A null car leaves the three views with their layout text, and a null field of a non-null car
	 * shows as an empty string. The series and model taps check these texts, so an empty brand
	 * blocks choosing a series.
	 */
	private void initCarInfo(CarModelX car) {
		//车辆信息
		if(car != null) {
			if(car != null && car.getBrand() != null){
				tv_name.setText(car.getBrand());
			} else {
				tv_name.setText("");
			}
			if(car != null && car.getSeries() != null){
				tv_car_series.setText(car.getSeries());
			} else {
				tv_car_series.setText("");
			}
			if(car != null && car.getModel() != null){
				tv_type.setText(car.getModel());
			} else {
				tv_type.setText("");
			}
		}		
	}
	
	private void initViews() {
		title = getIntent().getExtras().getString("title");
		groupId = getIntent().getIntExtra("groupId", 0);
		
		nav = (NavigationBar)findViewById(R.id.nav);
		// An empty title keeps the navigation bar's own title.
		if (!StringUtil.isEmpt(title)) {
			nav.setTitle(title);
		}
		
		NavigationBar.Listener navListener = new NavigationBar.Listener()
		{
			public void onButtonClick(int id)
			{
				switch (id)
				{
				case NavigationBar.LEFT_VIEW:
					finish();
					break;
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(navListener);
		
		findViewById(R.id.btn_submit).setOnClickListener(this);

		tv_1 = (TextView)findViewById(R.id.tv_1);
		tv_1.setOnClickListener(this);
		tv_2 = (TextView)findViewById(R.id.tv_2);
		tv_2.setOnClickListener(this);
		ed_1 = (EditText)findViewById(R.id.ed_1);
		if(DataManager.getInstance().getCredentialEntity() != null) {
			//车牌号
			String licence = DataManager.getInstance().getCredentialEntity().getCarlicence();
			// The first character goes to tv_1, the second to tv_2 and the rest to ed_1, e.g.
			// "ABC1234" gives "A", "B" and "C1234". Plates of three characters or fewer are not
			// shown. Submit requires ed_1 to hold exactly 5 characters, so only a 7-character
			// cached plate passes unchanged.
			if(licence != null && licence.length() > 3){
				tv_1.setText(licence.substring(0,1));
				tv_2.setText(licence.substring(1,2));
				ed_1.setText(licence.substring(2));
			}
		}

		ed_address = (EditText)findViewById(R.id.ed_address);
		ed_contact_name = (EditText)findViewById(R.id.ed_contact_name);
		ed_mobile = (EditText)findViewById(R.id.ed_mobile);
		CredentialEntity c = DataManager.getInstance().getCredentialEntity();
		if(c != null) {
			ed_contact_name.setText(c.getName());
			ed_mobile.setText(c.getMobile());
		}
		

		tv_location = (TextView)findViewById(R.id.tv_location);
		ed_address.setOnClickListener(this);
		tv_location.setOnClickListener(this);
		
		//车辆信息
		layout_name = (LinearLayout)findViewById(R.id.layout_name);
		layout_car_series = (LinearLayout)findViewById(R.id.layout_car_series);
		layout_type = (LinearLayout)findViewById(R.id.layout_type);
		
		layout_name.setOnClickListener(this);
		layout_car_series.setOnClickListener(this);
		layout_type.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_car_series = (TextView)findViewById(R.id.tv_car_series);
		tv_type = (TextView)findViewById(R.id.tv_type);
	}
	
	/**
	 * Does nothing if the calling activity behind the weak reference has already been collected.
	 */
	public static void enterActivity(WeakReference<Activity> mReference, int groupId, String title) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, OtherServiceActivity.class);			
			intent.putExtra("groupId", groupId);
			intent.putExtra("title", title);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private void submitOrder() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		final HashMap<String, String> param = new HashMap<String, String>();

		param.put("groupId", groupId + "");
		param.put("name", title);
		param.put("address", ed_address.getText().toString());
		param.put("contactName", ed_contact_name.getText().toString());
		param.put("mobile", ed_mobile.getText().toString());
		param.put("payAmont", "");
		// carModelX is non-null here because the submit check rejects a null car. A null brand,
		// series or model is sent as the text "null" through the string concatenation.
		param.put("carID", carModelX.getCar_model_id() + "");
		param.put("brand", carModelX.getBrand() + "");
		param.put("series", carModelX.getSeries() + "");
		param.put("model", carModelX.getModel() + "");
		//加入当前经纬度
		param.put("user_lat", LocationService.getLastLocation()[0] + "");
		param.put("user_long", LocationService.getLastLocation()[1] + "");
		if (DataManager.getInstance() != null) {
			if( null!=DataManager.getInstance().getCredentialEntity() ) {
				param.put("contactName", DataManager.getInstance().getCredentialEntity().getName());
				param.put("carNum", DataManager.getInstance().getCredentialEntity().getCarlicence());
			}
		}
		// Joins the three plate parts, e.g. "A" + "B" + "C1234" gives "ABC1234". It is final so
		// the success callback can store it in the credential.
		final String carNum = tv_1.getText().toString() + tv_2.getText().toString() + ed_1.getText().toString();
		param.put("carNum", carNum);

		String urlstr = "http://carservice.example/User?actionType=postOrders";
		// Shown before the request is queued; both the success and error callbacks dismiss it.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		// The parameters go in the POST body.
		GsonRequest<SubmitWrapperEntity> orderRequest = new GsonRequest<SubmitWrapperEntity>(Request.Method.POST,
				urlstr,
				SubmitWrapperEntity.class, new Response.Listener<SubmitWrapperEntity>() {
			@Override
			public void onResponse(SubmitWrapperEntity response) {
				// On a failure code only the server message shows and the form stays for another try;
				// otherwise the cached plate and car are updated and the phone prompt opens.
				if (response.getMsgCode() == HttpResponseStatus.OK) {

				} else {
					Toast.makeText(OtherServiceActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
					waitDialog.dismiss();
					return;
				}
				Toast.makeText(OtherServiceActivity.this, response.getMessage(), Toast.LENGTH_LONG).show();
				waitDialog.dismiss();
				//刷新车牌号和车辆信息
				if(DataManager.getInstance().getCredentialEntity() != null){
					// Saving the plate and car in the cached credential makes the next opening of
					// this screen start from them.
					DataManager.getInstance().getCredentialEntity().setCarlicence(carNum);
					DataManager.getInstance().getCredentialEntity().setCar(carModelX);
				}
				//提醒 电话人工服务
				callPhone("400-000-0000");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// A network error only closes the wait dialog, with no message, and leaves the
				// form filled for another try.
				waitDialog.dismiss();
			}
		}, this);
		orderRequest.setParams(param);
		requestQueue.add(orderRequest);
	}
	
	/**
	 * Both buttons finish the activity. The positive button opens the dialer with the number
	 * filled in through ACTION_DIAL, so the user still places the call.
	 */
	private void callPhone(final String phoneNum) {
		InquiryDialog callDialog = new InquiryDialog.Builder(this).setTitle(R.string.tips_help)
				.setMessage(R.string.call_phone_service2).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setPositiveButton(R.string.call_phone, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + phoneNum));
						startActivity(intent);
						//finish
						finish();
						dialog.dismiss();
					}
				}).create();
		callDialog.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		// Request codes: 1, 2 and 3 for brand, series and model, 0 for the province and 10 for the
		// letter; onActivityResult tells the results apart by these codes.
		switch (v.getId()) {
			case R.id.layout_name:
				//选择品牌
				ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(OtherServiceActivity.this),
						1,carModelX,1);
				break;
			case R.id.layout_car_series:
				//选择车系
				if(tv_name.getText().toString().length() > 0){
					ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(OtherServiceActivity.this),
							2,carModelX,2);
				} else {
					Toast.makeText(OtherServiceActivity.this, "请先选择车辆品牌", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.layout_type:
				//选择车型
				if(tv_car_series.getText().toString().length() > 0) {
					ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(OtherServiceActivity.this),
							3,carModelX,3);
				} else {
					Toast.makeText(OtherServiceActivity.this, "请先选择车系", Toast.LENGTH_LONG).show();
				}

				break;
			case R.id.tv_1:
				ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(OtherServiceActivity.this),0,"请选择省");
				break;
			case R.id.tv_2:
				ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(OtherServiceActivity.this),10,"请选择字母");
				break;
			case R.id.tv_location:
				try {
					// 获取地址
					LocationService ls = LocationService.getInstance();
					String loc =ls.getCurrentLocation().getAddrStr();
					// A blank lookup result leaves whatever address the user has typed.
					if (!StringUtil.isEmpt(loc)) {
						ed_address.setText(loc);
					}
				} catch (Exception e) {
					// 定位信息不可用时忽略
				}
				break;
			case R.id.btn_submit:
				//提交
				if(StringUtil.isEmpt(ed_1.getText().toString()) || ed_1.getText().toString().length() != 5) {
					Toast.makeText(OtherServiceActivity.this, "请正确填写车牌号码！", Toast.LENGTH_LONG).show();
				} else if(StringUtil.isEmpt(ed_address.getText().toString())) {
					Toast.makeText(OtherServiceActivity.this, "请填写预约地址！", Toast.LENGTH_LONG).show();
				} else if(carModelX == null || carModelX.getCar_model_id() == 0) {
					Toast.makeText(OtherServiceActivity.this, "请先选择车辆信息", Toast.LENGTH_LONG).show();
				} else {
					submitOrder();
				}
				break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked province or letter replaces the matching view; a missing "result" extra leaves
		// it as it was.
		if(resultCode == RESULT_OK && requestCode == 0){
			String s = data.getStringExtra("result");
			if(s != null){
				tv_1.setText(s);
			}
		}
		if(resultCode == RESULT_OK && requestCode == 10){
			String s = data.getStringExtra("result");
			if(s != null){
				tv_2.setText(s);
			}
		}
		if (resultCode == RESULT_OK && (requestCode == 1
				|| requestCode == 2
				|| requestCode == 3)) {
			// A null car keeps the previous carModelX. All three views are then refreshed from it
			// with the same empty-string rule as initCarInfo.
			CarModelX c = (CarModelX) data.getSerializableExtra("CarModelX");
			if (c != null)
				carModelX = c;
			if(carModelX != null && carModelX.getBrand() != null){
				tv_name.setText(carModelX.getBrand());
			} else {
				tv_name.setText("");
			}
			if(carModelX != null && carModelX.getSeries() != null){
				tv_car_series.setText(carModelX.getSeries());
			} else {
				tv_car_series.setText("");
			}
			if(carModelX != null && carModelX.getModel() != null){
				tv_type.setText(carModelX.getModel());
			} else {
				tv_type.setText("");
			}
		}

	}
}
