/*
 * An Android screen where a user whose car model is not listed enters the car's brand, model year,
 * swept volume, VIN and plate, plus a contact name, phone, address and service date and time, then
 * posts them to a server. onCreate loads the layout, and initWindow binds the views, prefills
 * contact and plate fields from the cached credential, and routes every click to onClick. onClick
 * checks the car fields, then requestSubmit checks the contact fields and sends a form POST
 * through Volley. The plate province and letter come back through onActivityResult; the date and
 * time pickers fill mServiceTime and mServiceClock, which are summed on submit.
 */
package com.torrolio.xiaomingcar.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.model.LocationService;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.widget.DurationTimePickDialog;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;

/**
 * 界面名称：找不到车型界面
 *
 * 界面功能：输入车俩信息,输入姓名，电话,约定时间和地址
 *
 */
public class CannotFindCarActivity extends Activity implements View.OnClickListener {

	private NavigationBar nav;
	private EditText mBrandView;
	private EditText mVinNumView;
	private EditText mSweptVolumeView;
	private EditText mCarYearView;
	private EditText mPlateNumView;
	private TextView mPlateLetterView;
	private TextView mPlateProvinceView;
	private View mAboutView;
	private EditText mNameView;
	private EditText mPhoneView;
	private EditText mAddressView;
	private TextView mServiceDayView;
	private TextView mServiceTimeView;
	private View mPositionView;
	private Button mSubmitBtn;
	
	/**
	 * Fetched in requestSubmit rather than onCreate, so it stays null until the first submit that
	 * passes the onClick checks.
	 */
	private RequestQueue mRequestQueue;
	private CarModelX carModelX;
	/**
	 * Shown when a request is queued and dismissed by both the success and the error listener.
	 */
	private WaitProgressDialog waitDialog;
	/**
	 * Local midnight of the chosen service day, in epoch milliseconds; it stays 0 until a day is
	 * picked.
	 */
	private long mServiceTime;
	/**
	 * Milliseconds into the service day from the time picker. For example, 14:30 gives 3600000*14
	 * + 60000*30 = 52200000, which requestSubmit adds to mServiceTime.
	 */
	private long mServiceClock;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cannot_find_car);

		initWindow();
	}

	private void initWindow() {

		nav = (NavigationBar)findViewById(R.id.nav);
		mAboutView = findViewById(R.id.iv_about1);
		mAboutView.setOnClickListener(this);

		mBrandView = (EditText)findViewById(R.id.cannot_find_brand);
		mCarYearView = (EditText)findViewById(R.id.cannot_find_car_year);
		mSweptVolumeView = (EditText)findViewById(R.id.cannot_find_swept_volume);
		mVinNumView = (EditText)findViewById(R.id.cannot_find_vin_num);

		mPlateNumView = (EditText)findViewById(R.id.cannot_find_plate_num);
		mPlateProvinceView = (TextView)findViewById(R.id.tv_1);
		mPlateLetterView = (TextView)findViewById(R.id.tv_2);

		mPhoneView = (EditText)findViewById(R.id.cannot_find_mobile);
		mNameView = (EditText)findViewById(R.id.cannot_find_contact_name);
		mAddressView = (EditText)findViewById(R.id.cannot_find_address);

		// The plate is split only when the stored licence has exactly 7 characters: index 0 goes
		// to the province view, index 1 to the letter view and indices 2 to 6 to the number field.
		// requestSubmit rejoins the three views in the same order and again requires length 7.
		CredentialEntity mCredentialEntity = DataManager.getInstance().getCredentialEntity();
		if(mCredentialEntity != null){
			mNameView.setText(mCredentialEntity.getName());
			mPhoneView.setText(mCredentialEntity.getMobile());
			String  licence = mCredentialEntity.getCarlicence();
			if(licence != null && licence.length() == 7){
				mPlateProvinceView.setText(mCredentialEntity.getCarlicence().substring(0, 1));
				mPlateLetterView.setText(mCredentialEntity.getCarlicence().substring(1, 2));
				mPlateNumView.setText(mCredentialEntity.getCarlicence().substring(2, 7));
			}
			mAddressView .setText(mCredentialEntity.getUsualaddr());
		}
		mServiceDayView = (TextView)findViewById(R.id.cannot_find_date);
		mServiceTimeView = (TextView)findViewById(R.id.cannot_find_time);

		mPositionView = findViewById(R.id.tv_location);
		mSubmitBtn = (Button)findViewById(R.id.cannot_find_submit);

		mServiceDayView.setOnClickListener(this);
		mPositionView.setOnClickListener(this);

		mPlateProvinceView.setOnClickListener(this);
		mPlateLetterView.setOnClickListener(this);
		mServiceTimeView.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);

		nav.setTitle("找不到车型");
		// Any navigation bar button closes the screen; the button index is ignored.
		nav.setListener(new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				CannotFindCarActivity.this.finish();
			}
		});
	}


	/**
	 * If the calling activity has already been collected, nothing starts. Otherwise the caller
	 * receives the outcome in its own onActivityResult under requestCode.
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference, int requestCode) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, CannotFindCarActivity.class);
			mActivity.startActivityForResult(intent,requestCode);
			mActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

	private void requestSubmit(){
		mRequestQueue = MyApplication.getRequestQueue(this);
		HashMap<String,String> params = new HashMap<String,String>();
		// An empty name stops the submit with a toast. Nothing is queued and the button stays
		// enabled.
		if(mNameView.getText().toString() != null && mNameView.getText().toString().length() < 1){
			Toast.makeText(this, "请正确填写姓名", Toast.LENGTH_LONG).show();
			return;
		}
		String mobile = mPhoneView.getText().toString();
		// The mobile number must be exactly 11 characters long; its content is not checked.
		if(mobile != null && mobile.length() != 11){
			Toast.makeText(this, "请正确填写手机号码", Toast.LENGTH_LONG).show();
			return;
		}
		// The province, letter and number views are joined in display order, and the total must be
		// 7 characters, matching the prefill split in initWindow.
		String carLisence = mPlateProvinceView.getText().toString() + mPlateLetterView.getText().toString() + mPlateNumView.getText().toString();
		if(carLisence != null && carLisence.length() != 7){
			Toast.makeText(this, "请正确填写车牌号码", Toast.LENGTH_LONG).show();
			return;
		}
		String date = mServiceDayView.getText().toString();
		String time = mServiceTimeView.getText().toString();
		if(date==null || date.equals("")){
			Toast.makeText(this, "请选择服务时间", Toast.LENGTH_LONG).show();
			return;
		}
		if(time==null || time.equals("")){
			Toast.makeText(this, "请选择服务时间", Toast.LENGTH_LONG).show();
			return;
		}

		params.put("name", mNameView.getText().toString());
		params.put("mobile",mPhoneView.getText().toString());
		params.put("carlicence",carLisence);
		// The service time is sent as one epoch-millisecond value, the day's midnight plus the
		// clock offset, written as a decimal string.
		params.put("servicetime",String.valueOf(mServiceTime + mServiceClock));
		params.put("serviceaddress",mAddressView.getText().toString());

		params.put("brand", mBrandView.getText().toString());
		params.put("modelyear",  mCarYearView.getText().toString());
		params.put("sweptvolume",  mSweptVolumeView.getText().toString());
		params.put("carvin",mVinNumView.getText().toString());

		// The submit button is disabled until either listener re-enables it, which blocks a second
		// POST while one is in flight.
		mSubmitBtn.setEnabled(false);
		waitDialog = WaitProgressDialog.show(this);
		String url = "http://api.example/User?actionType=AddModelsNotfound";

		GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(Request.Method.POST, url, WrapperEntity.class,
				new Response.Listener<WrapperEntity>() {
					public void onResponse(WrapperEntity response) {
						waitDialog.dismiss();
						mSubmitBtn.setEnabled(true);
						// A null response or a null message only dismisses the dialog and
						// re-enables the button; no toast is shown and the screen stays open.
						if(response != null && response.getMessage()!=null){
							Logger.i(response.getMessage());
							// Only an OK status closes the screen. finish runs without setResult,
							// so the caller gets RESULT_CANCELED.
							if(response.getMsgCode() == HttpResponseStatus.OK){
								Toast.makeText(CannotFindCarActivity.this, "您的信息已经成功提交！",Toast.LENGTH_LONG).show();
								CannotFindCarActivity.this.finish();
							}else{
								Toast.makeText(CannotFindCarActivity.this, "您的信息提交失败",Toast.LENGTH_LONG).show();
							}
						}
					}
				},  new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
						mSubmitBtn.setEnabled(true);
						Toast.makeText(CannotFindCarActivity.this, "您的信息提交失败",Toast.LENGTH_LONG).show();
					}
				});
		request.setParams(params);
		mRequestQueue.add(request);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Views are matched by reference, so each clickable view registered in initWindow needs
		// its own branch here. On submit, the car fields are checked before the checks in
		// requestSubmit run.
		if(v == mSubmitBtn){
			if( mBrandView.getText().toString().length()<1 ){
				UiUtils.toast(this,"必须填写车辆品牌");
				return;
			}
			if( mCarYearView.getText().toString().length()<1 ){
				UiUtils.toast(this,"必须填写车辆年份");
				return;
			}
			if( mSweptVolumeView .getText().toString().length()<1 ){
				UiUtils.toast(this,"必须填写车辆排量");
				return;
			}
			// The VIN needs at least 17 characters; longer input passes this check.
			if( mVinNumView .getText().toString().length()<17 ){
				UiUtils.toast(this,"请正确填写vin号");
				return;
			}

			if( mServiceDayView .getText().toString().length()<1 ){
				UiUtils.toast(this,"必须填写预约日期");
				return;
			}
			if( mServiceTimeView .getText().toString().length()<1 ){
				UiUtils.toast(this,"必须填写预约时间");
				return;
			}

			requestSubmit();
		}else if(v == mAboutView){
			// Request code 7 is not handled in onActivityResult, so whatever that screen returns
			// is ignored.
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this),7);
		}else if(v == mPlateProvinceView){
			// Request codes 0 and 1 tell onActivityResult whether the returned string fills the
			// province view or the letter view.
			ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(this),0,"请选择省");
		}else if(v == mPlateLetterView){
			ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(this),1,"请选择字母");
		}else if(v == mPositionView){
			// Any exception from the location lookup, such as a missing current location, is
			// printed and leaves the address field unchanged.
			try{
				LocationService locationService = LocationService.getInstance();
				String address = locationService.getCurrentLocation().getAddrStr();
				if(!StringUtil.isEmpt(address))
					mAddressView.setText(address);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(v == mServiceDayView){
			// The date picker first shows today's date.
			Time time = new Time();
			time.setToNow();
			DatePickerDialog dialog = new DatePickerDialog(
					this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker dp, int year,
											  int month, int dayOfMonth) {
							// The picker's month is 0-based, so one is added for display; day and
							// month are not zero-padded.
							String time = year+"-"+(month+1)+"-"+dayOfMonth;
							mServiceDayView.setText(time);
							// The Date(int,int,int) constructor takes the year minus 1900 and a
							// 0-based month, and gives local midnight of that day.
							Date date = new Date(year-1900,month,dayOfMonth);
							mServiceTime = date.getTime();
						}
					}, time.year,time.month,time.monthDay);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				// Selectable days run from 24 hours ahead to 180 days ahead, counted from the
				// moment the dialog opens.
				dialog.getDatePicker().setMaxDate(System.currentTimeMillis()+1000l*3600*24*180);
				dialog.getDatePicker().setMinDate(System.currentTimeMillis()+1000l*3600*24);
			}
			dialog.show();
		}else if(v == mServiceTimeView){
			// The time dialog opens at 12:00 in 24-hour mode.
			DurationTimePickDialog timeDialog = new DurationTimePickDialog(this,
					new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hour, int minute) {
							// Only the minutes are zero-padded, so 9 and 5 display as 9:05.
							if (minute >= 10)
								mServiceTimeView.setText(hour + ":" + minute);
							else
								mServiceTimeView.setText(hour + ":0" + minute);

							// The 3600000l literal makes the product long; the minute term stays
							// within int because minute is below 60.
							mServiceClock = 3600000l*hour+60000*minute;

						}
					}, 12, 0, true, 15);

			timeDialog.show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The "result" extra is read only on RESULT_OK, and a null string leaves the view as it
		// was.
		if(resultCode == RESULT_OK && requestCode == 0){
			String result = data.getStringExtra("result");
			if(result != null)
				mPlateProvinceView.setText(result);
		}
		if(resultCode == RESULT_OK && requestCode == 1){
			String result = data.getStringExtra("result");
			if(result != null)
				mPlateLetterView.setText(result);
		}
	}


}
