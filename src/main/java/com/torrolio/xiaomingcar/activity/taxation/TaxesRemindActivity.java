/*
 * Shows the logged-in user's name, phone, plate and car, then fetches taxation status from the
 * server and fills five reminder rows with it. onCreate builds the header from the cached
 * credential and takes the shared request queue. onStart labels the rows and sends the request
 * every time the screen starts. A reply with a result reveals the row container and sets each
 * row's status. Any other reply shows a toast and, once per instance, opens the date setting
 * screen, which the header's date label also opens on tap.
 */
package com.torrolio.xiaomingcar.activity.taxation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.TaxationInfoWrapper;
import com.torrolio.xiaomingcar.vo.TaxationResult;
import com.torrolio.xiaomingcar.vo.TaxationStatus;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.TaxationView;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Silences lint warnings about API-level calls anywhere in this class.
 */
@SuppressLint("NewApi")
public class TaxesRemindActivity extends Activity implements View.OnClickListener {
	private RequestQueue requestQueue;
	private WaitProgressDialog waitDialog;
	private NavigationBar mNav;
	private LinearLayout layout_container;
	
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_car_number;
	private TextView tv_car_name;
	
	private TextView tv_setting_date;
	
	private TaxationView taxation1;
	private TaxationView taxation2;
	private TaxationView taxation3;
	private TaxationView taxation4;
	private TaxationView taxation5;
	/**
	 * Set the first time an empty reply opens the date setting screen; nothing here resets it, so
	 * later empty replies for this instance only show the toast.
	 */
	private boolean settingOpened;

	/**
	 * Opening this screen only builds the views and takes the request queue; the taxation rows are set
	 * up and fetched in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.taxes_remind);
		initViews();
		initDatas();
	}

	private void initDatas() {
		requestQueue = MyApplication.getRequestQueue(this);
	}

	private void initViews() {
		mNav = (NavigationBar) findViewById(R.id.nav);
		mNav.setTitle("税费提醒");
		mNav.setListener(new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int button) {
				// The left button closes the screen; other buttons do nothing here.
				switch (button) {
				case NavigationBar.LEFT_VIEW:
					finish();
					break;

				default:
					break;
				}
			}
		});
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		tv_setting_date = (TextView) findViewById(R.id.tv_setting_date);
		
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		
		layout_container = (LinearLayout) findViewById(R.id.layout_container);
		
		// With no credential cached, the four header labels keep whatever text the layout gives
		// them; the car label is filled only when a car is present, joining brand, series and
		// model with single spaces.
		CredentialEntity mCredentialEntity = DataManager.getInstance().getCredentialEntity();
		if (mCredentialEntity != null) {
			tv_name.setText(mCredentialEntity.getName());
			tv_phone.setText(mCredentialEntity.getMobile());
			tv_car_number.setText(mCredentialEntity.getCarlicence());
			if (null!=mCredentialEntity.getCar()) {
				tv_car_name.setText(mCredentialEntity.getCar().getBrand() + " " + mCredentialEntity.getCar().getSeries() + " " + mCredentialEntity.getCar().getModel());
			}
		}
		
		tv_setting_date.setOnClickListener(this);
	}
	
	/**
	 * Runs from onStart, so the rows are looked up and labelled again on each start; their order 1
	 * to 5 must match the status getters used in refreTaxationView.
	 */
	private void initTaxationView(){
		taxation1 = (TaxationView) findViewById(R.id.tv_taxation_1);
		taxation2 = (TaxationView) findViewById(R.id.tv_taxation_2);
		taxation3 = (TaxationView) findViewById(R.id.tv_taxation_3);
		taxation4 = (TaxationView) findViewById(R.id.tv_taxation_4);
		taxation5 = (TaxationView) findViewById(R.id.tv_taxation_5);
		taxation1.setImageView(R.drawable.icon_taxation_1);
		taxation2.setImageView(R.drawable.icon_taxation_2);
		taxation3.setImageView(R.drawable.icon_taxation_3);
		taxation4.setImageView(R.drawable.icon_taxation_4);
		taxation5.setImageView(R.drawable.icon_taxation_5);
		
		taxation1.setTaxationName("年审", "有效期截止前30天可办理");
		taxation2.setTaxationName("车船税", "年审前必须缴完车船税，不需年审则每年12月31号前交");
		taxation3.setTaxationName("交强险", "年审时必须在有效期内，有限期截止前三个月可预约办理");
		taxation4.setTaxationName("商业险", "有效期截止前3个月可办理");
		taxation5.setTaxationName("驾驶证", "有效期截止前3个月可办理");
	}
	
	@Override
	protected void onStart() {
		// Because the fetch sits in onStart, coming back from the date setting screen sends the
		// request again.
		initTaxationView();
		retrivetTaxation();
		super.onStart();
	}

	@Override
	public void finish() {
		super.finish();
		// Every path that calls finish(), including the navigation bar's left button, plays the
		// push-right transition, mirroring the push-left one in enterActivity.
		UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
	}

	/**
	 * Does nothing if the caller's activity has already been collected; otherwise starts this
	 * screen with the push-left transition.
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, TaxesRemindActivity.class);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(new WeakReference<Activity>(mActivity), UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}
	
	private void retrivetTaxation(){
		// The field is overwritten on each fetch, and both the success and the error callback
		// dismiss it.
		waitDialog = WaitProgressDialog.show(TaxesRemindActivity.this);
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		
		String uri = "http://api.carapp.example/User?actionType=userSearchById";
		
		GsonRequest<TaxationInfoWrapper> request = new GsonRequest<TaxationInfoWrapper>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				TaxationInfoWrapper.class, new Response.Listener<TaxationInfoWrapper>() {
					@Override
					public void onResponse(TaxationInfoWrapper response) {
						waitDialog.dismiss();
						// Login validation runs on every reply, before the result is checked.
						LoginUtils.validateLogin(new WeakReference<Activity>(TaxesRemindActivity.this), response);
						// The first reply without a result opens the date setting screen, so the user
						// can enter the dates there; after backing out of it only the toast shows. A
						// network error only shows a toast.
						if (null != response && null != response.getResult()) {
							refreTaxationView(response.getResult());
						} else {
							Toast.makeText(TaxesRemindActivity.this, "获取失败", Toast.LENGTH_LONG).show();
							if (!settingOpened) {
								settingOpened = true;
								TaxesDateSettingActivity.enterActivity(new WeakReference<Activity>(TaxesRemindActivity.this));
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
						Toast.makeText(TaxesRemindActivity.this, "获取失败", Toast.LENGTH_LONG).show();
					}

				}, TaxesRemindActivity.this);

		// Volley sends the request asynchronously and, by default, delivers both callbacks on the
		// main thread, so they may touch views directly.
		requestQueue.add(request);
	}
	
	/**
	 * Expects a non-null status; row 1 takes the examined-validity status, 2 travel tax, 3
	 * compulsory date, 4 insurance date and 5 license date.
	 */
	protected void refreTaxationView(TaxationResult mTaxationResult) {
		final TaxationStatus mTaxationStatus = mTaxationResult.getStatus();
		layout_container.setVisibility(View.VISIBLE);
		
		taxation1.setTaxationStatus(mTaxationStatus.getExamined_validity_status());
		taxation2.setTaxationStatus(mTaxationStatus.getTravel_tax_status());
		taxation3.setTaxationStatus(mTaxationStatus.getCompulsory_date_status());
		taxation4.setTaxationStatus(mTaxationStatus.getInsurance_date_status());
		taxation5.setTaxationStatus(mTaxationStatus.getLicense_date_status());
	}

	@Override
	public void onClick(View v) {
		// tv_setting_date is the only view this activity registers itself on, in initViews.
		switch (v.getId()) {
		case R.id.tv_setting_date:
			TaxesDateSettingActivity.enterActivity(new WeakReference<Activity>(TaxesRemindActivity.this));
			break;

		default:
			break;
		}
	}
	/**
	 * Opens a date picker preset to today and writes the chosen date into the given label as
	 * year-month-day without zero padding; monthOfYear is 0-based, so picking monthOfYear 2 and
	 * day 5 writes "…-3-5".
	 */
	public void showDlog(final TextView tv_taxation_date) {
		// Time.month is 0-based like DatePickerDialog's month argument, so it is passed through
		// unchanged.
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		DatePickerDialog dlog = new android.app.DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				tv_taxation_date.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		}, year, month, date);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
		dlog.show();
	}
}
