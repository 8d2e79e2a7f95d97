/*
 * Lets the user view and edit six vehicle reminder values: annual inspection validity, compulsory
 * insurance date, commercial insurance date, driving licence date, registration date and seat
 * count. onCreate builds the views first, filling name, phone, plate and model from the credential
 * in DataManager. initDatas then creates the request queue and fetches the saved record. The first
 * TaxationXs in the response fills the six fields and is kept in mTaxationXs. Date rows open a
 * date picker, image buttons open LookCardActivity with row numbers 1 to 6, and submit validates
 * and sends all six values, closing the screen on an OK code.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.LookCardActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.TaxationInfoWrapper;
import com.torrolio.xiaomingcar.vo.TaxationResult;
import com.torrolio.xiaomingcar.vo.TaxationXs;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 提交资料页面
 */
@SuppressLint("NewApi")
public class TaxesDateSettingActivity extends Activity implements View.OnClickListener{
	
	/**
	 * 请求网络访问
	 */
	private  RequestQueue requestQueue ;
	/**等待对话框*/
	private WaitProgressDialog waitDialog;
	/**标题栏*/
	private NavigationBar mNav;
	/**姓名*/
	private TextView tv_name;
	/**手机号*/
	private TextView tv_phone;
	/**车牌*/
	private TextView tv_car_number;
	/**车型*/
	private TextView tv_car_name;
	/**时间设置*/
	private TextView tv_setting_date;
	/**第一行*/
	private ImageView iv_taxation_1;
	/**
	 * Text views 1 to 5 hold date strings that are either loaded from the server or written by
	 * showDlog, and are read back on submit.
	 */
	private TextView tv_taxation_date_1;
	/**第二行*/
	private ImageView iv_taxation_2;
	private TextView tv_taxation_date_2;
	/**第三行*/
	private ImageView iv_taxation_3;
	private TextView tv_taxation_date_3;
	/**第四行*/
	private ImageView iv_taxation_4;
	private TextView tv_taxation_date_4;
	/***第五行*/
	private ImageView iv_taxation_5;
	private TextView tv_taxation_date_5;
	/**第六行*/
	private ImageView iv_taxation_6;
	/**
	 * Row six is a plain EditText for the seat count, typed directly rather than picked from a
	 * dialog.
	 */
	private EditText ed_taxation_date_6;
	
	/**提交*/
	private TextView btn_submit;
	
	/**保存时间的实体对象*/
	private TaxationXs mTaxationXs = null;
	/**
	 * 获取信息的实体对象
	 */
	private  TaxationResult  mTaxationResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_taxes_date_setting);
		// The view lookups must come first: initDatas starts the fetch whose callback writes into
		// these text views.
		initViews();
		initDatas();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// This queue is also used by startSubbmitTaxation, so submission relies on initDatas
		// having run.
		requestQueue = MyApplication.getRequestQueue(this);		
		retrivetTaxation();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mNav = (NavigationBar) findViewById(R.id.nav);
		mNav.setTitle("税费提醒");
		mNav.setListener(new NavigationBar.Listener() {

			@Override
			public void onButtonClick(final int button) {

				switch (button) {
				case NavigationBar.LEFT_VIEW:
					finish();
					break;
				}
			}

		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_setting_date = (TextView) findViewById(R.id.tv_setting_date);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		CredentialEntity mCredentialEntity = DataManager.getInstance().getCredentialEntity();
		// With no stored credential, the name, phone, plate and model views keep their layout
		// text; with a credential but no car, only the model view is left alone.
		if (mCredentialEntity != null) {
			tv_name.setText(mCredentialEntity.getName());
			tv_phone.setText(mCredentialEntity.getMobile());
			tv_car_number.setText(mCredentialEntity.getCarlicence());
			if (mCredentialEntity.getCar() != null) {
				tv_car_name.setText(mCredentialEntity.getCar().getModel());
			}
		}
		/**时间设置*/
		tv_setting_date.setOnClickListener(this);
		/***时间设置控件初始化**/
		tv_taxation_date_1 = (TextView) findViewById(R.id.tv_taxation_date_1);
		tv_taxation_date_2 = (TextView) findViewById(R.id.tv_taxation_date_2);
		tv_taxation_date_3 = (TextView) findViewById(R.id.tv_taxation_date_3);
		tv_taxation_date_4 = (TextView) findViewById(R.id.tv_taxation_date_4);
		tv_taxation_date_5 = (TextView) findViewById(R.id.tv_taxation_date_5);
		ed_taxation_date_6 = (EditText) findViewById(R.id.ed_taxation_date_6);
		// Takes focus off the seat field so it does not start in editing state.
		ed_taxation_date_6.clearFocus();
		btn_submit = (TextView) findViewById(R.id.btn_submit);
		// Only the five date text views get listeners here; the seat EditText is edited in place
		// and has no case in onClick.
		tv_taxation_date_1.setOnClickListener(this);
		tv_taxation_date_2.setOnClickListener(this);
		tv_taxation_date_3.setOnClickListener(this);
		tv_taxation_date_4.setOnClickListener(this);
		tv_taxation_date_5.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_taxation_1 = (ImageView) findViewById(R.id.iv_taxation_1);
		iv_taxation_2 = (ImageView) findViewById(R.id.iv_taxation_2);
		iv_taxation_3 = (ImageView) findViewById(R.id.iv_taxation_3);
		iv_taxation_4 = (ImageView) findViewById(R.id.iv_taxation_4);
		iv_taxation_5 = (ImageView) findViewById(R.id.iv_taxation_5);
		iv_taxation_6 = (ImageView) findViewById(R.id.iv_taxation_6);
		iv_taxation_1.setOnClickListener(this);
		iv_taxation_2.setOnClickListener(this);
		iv_taxation_3.setOnClickListener(this);
		iv_taxation_4.setOnClickListener(this);
		iv_taxation_5.setOnClickListener(this);
		iv_taxation_6.setOnClickListener(this);
	}
	
	/**
	 * Uses ANIMMODE_PUSH_RIGHT after closing, while enterActivity uses ANIMMODE_PUSH_LEFT.
	 */
	public void finish() {
		super.finish();
		UiUtils.animSwitchActivity(new WeakReference<Activity>(this),
				UiUtils.ANIMMODE_PUSH_RIGHT);
	}

	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		// An empty weak reference means the caller is gone, so no activity is started and no
		// animation is applied.
		if (mActivity != null) {
			Intent intent = new Intent(mActivity,
					TaxesDateSettingActivity.class);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(new WeakReference<Activity>(mActivity),
					UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}

	/**
	 * 检索时间信息
	 */
	private void retrivetTaxation(){
			// The dialog is kept in the field so either callback can dismiss it.
			waitDialog = WaitProgressDialog.show(this);
			HashMap<String, String> hashMap = new HashMap<String, String>();
			String url = "http://autocare.example/User?actionType=userSearchById";
			GsonRequest<TaxationInfoWrapper> request = new GsonRequest<TaxationInfoWrapper>(
					Request.Method.POST, HttpNewUtils.mergeUrlParams(url, hashMap),
					TaxationInfoWrapper.class,
					new Response.Listener<TaxationInfoWrapper>() {
						@Override
						public void onResponse(TaxationInfoWrapper response) {
							// Dismissed first so the dialog closes even when the checks below
							// return early.
							waitDialog.dismiss();
							// This call runs before the null checks, so it receives the response
							// even when it is null.
							LoginUtils.validateLogin(new WeakReference<Activity>(TaxesDateSettingActivity.this),
									response);
							if (response == null || response.getResult() == null){
								return ;
							}
							// The combined guard returns on a non-OK code or an empty record list.
							// The fields then stay unchanged and mTaxationXs stays null, so a
							// later submit sends no id.
							if (response == null || response.getResult() == null || response.getMsgCode() != HttpResponseStatus.OK || 
									response.getResult().getTaxationXs() == null || response.getResult().getTaxationXs().size() <= 0) {
								return ;
							}
							// Only the first record is used; any further records in the list are
							// ignored.
							mTaxationXs = response.getResult().getTaxationXs().get(0);
							//年审有效期
							String examined_validity = mTaxationXs.getExamined_validity();
							tv_taxation_date_1.setText(examined_validity);
							//交强险日期  compulsory_date
							String compulsory_date = mTaxationXs.getCompulsory_date();
							tv_taxation_date_2.setText(compulsory_date);
							//商业保险日期  insurance_date
							String insurance_date = mTaxationXs.getInsurance_date();
							tv_taxation_date_3.setText(insurance_date);
							//驾照到账日期 license_date
							String license_date = mTaxationXs.getLicense_date();
							tv_taxation_date_4.setText(license_date);
							//行驶证注册日期 travel_tax
							String register_date = mTaxationXs.getTravel_tax();
							tv_taxation_date_5.setText(register_date);
							//座位数  seating
							String seating = mTaxationXs.getSeating();
							ed_taxation_date_6.setText(seating);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							waitDialog.dismiss();
							// Any Volley error here shows a fixed toast and leaves all fields as
							// they were.
							Toast.makeText(TaxesDateSettingActivity.this, "提交错误",Toast.LENGTH_LONG).show();
						}

					});
			requestQueue.add(request);
	}
	/**
	 * 提交时间信息
	 */
	private void startSubbmitTaxation(){
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Values are read from the views at submit time, so picker changes and typed seat counts
		// are included.
		String examined_validity = tv_taxation_date_1.getText().toString();
		String compulsory_date = tv_taxation_date_2.getText().toString();
		String insurance_date = tv_taxation_date_3.getText().toString();
		String license_date = tv_taxation_date_4.getText().toString();
		String register_date = tv_taxation_date_5.getText().toString();
		String seating = ed_taxation_date_6.getText().toString();
		// The checks run in row order and stop at the first empty value; if rows 2 and 4 are both
		// empty, only the compulsory insurance message appears.
		if (StringUtil.isEmpt(examined_validity)) {
			Toast.makeText(TaxesDateSettingActivity.this, "请您先填写年审有效期", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtil.isEmpt(compulsory_date)) {
			Toast.makeText(TaxesDateSettingActivity.this, "请您先填写交强险日期", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtil.isEmpt(insurance_date)) {
			Toast.makeText(TaxesDateSettingActivity.this, "请您先填写商业保险日期", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtil.isEmpt(license_date)) {
			Toast.makeText(TaxesDateSettingActivity.this, "请您先填写驾照到账日期", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtil.isEmpt(register_date)) {
			Toast.makeText(TaxesDateSettingActivity.this, "请您先填写行驶证注册日期", Toast.LENGTH_LONG).show();
			return;
		}
		if (StringUtil.isEmpt(seating)) {
			Toast.makeText(TaxesDateSettingActivity.this, "请您先填写行驶证核定载人数", Toast.LENGTH_LONG).show();
			return;
		}
		hashMap.put("examined_validity", examined_validity);
		hashMap.put("compulsory_date", compulsory_date);
		hashMap.put("insurance_date", insurance_date);
		hashMap.put("license_date", license_date);
		hashMap.put("register_date", register_date);
		hashMap.put("seating", seating);
		// The id is added only when a record was loaded earlier, linking the submission to that
		// record; otherwise no id key is sent.
		if (mTaxationXs != null) {
			hashMap.put("id", mTaxationXs.getId());
		}
		// All values travel as URL parameters on a GET request instead of in a body.
		String url = HttpNewUtils.mergeUrlParams("http://autocare.example//User?actionType=addTaxation", hashMap);
		// Reassigns the shared dialog field; the callbacks below dismiss this new dialog.
		waitDialog = WaitProgressDialog.show(this);
		GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(
				Request.Method.GET, 
				url, 
				WrapperEntity.class,
				new Response.Listener<WrapperEntity>() {
					@Override
					public void onResponse(WrapperEntity response) {
						waitDialog.dismiss();
						// Only an OK code shows success and closes the screen; any other code just
						// removes the dialog and keeps the form open without a message.
						if (response.getMsgCode() == HttpResponseStatus.OK) {
							Toast.makeText(TaxesDateSettingActivity.this, "提交成功", Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a transport or parse error the form stays open so the user can
						// resubmit.
						UiUtils.toast(getApplicationContext(), error.getMessage());
						waitDialog.dismiss();
					}
					
				});
		requestQueue.add(request);
	}

	@Override
	public void onClick(View view) {
		// Text views 1 to 5 open the date picker for that same view, and image buttons 1 to 6 open
		// LookCardActivity with the matching row number as the second argument.
		switch (view.getId()) {
		case R.id.btn_submit:
			startSubbmitTaxation();
			break;
		case R.id.tv_taxation_date_1:
			showDlog(tv_taxation_date_1);
			break;
		case R.id.iv_taxation_1:
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 1);
			break;
		case R.id.tv_taxation_date_2:
			showDlog(tv_taxation_date_2);
			break;
		case R.id.iv_taxation_2:
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 2);
			break;
		case R.id.tv_taxation_date_3:
			showDlog(tv_taxation_date_3);
			break;
		case R.id.iv_taxation_3:
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 3);
			break;
		case R.id.tv_taxation_date_4:
			showDlog(tv_taxation_date_4);
			break;
		case R.id.iv_taxation_4:
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 4);
			break;
		case R.id.tv_taxation_date_5:
			showDlog(tv_taxation_date_5);
			break;
		case R.id.iv_taxation_5:
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 5);
			break;
		case R.id.iv_taxation_6:
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(this), 6);
			break;
		} 
	}
	
	/**
	 * 年月日选择器
	 * @param tv_taxation_date
	 */
	public void showDlog(final TextView tv_taxation_date){
		// The picker starts on today's date, taken from a Time set to now.
		Time mTime = new Time();
		mTime.setToNow();
		// Time.month is zero-based like the picker's month, so it is passed through unchanged.
		DatePickerDialog mDlog = new DatePickerDialog(this , new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, so 1 is added, and no zero padding is applied:
				// monthOfYear 2 with dayOfMonth 5 gives text ending in -3-5.
				tv_taxation_date.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
			}
		}, 
		mTime.year, mTime.month, mTime.monthDay);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		}
		mDlog.show();
	}
}
