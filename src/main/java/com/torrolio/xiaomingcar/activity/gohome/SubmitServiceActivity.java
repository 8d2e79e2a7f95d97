/*
 * Takes the chosen service items, car model and licheng value passed in by enterActivity4Result,
 * lists the items with a summed price, and collects contact, plate, address and appointment
 * details before posting them as an order. The plate is split across three views (tv_1, tv_2,
 * ed_1), and tv_1 and tv_2 are filled from ChooseCarNoActivity results in onActivityResult. The
 * date and time pickers write plain text that submitOrder joins and parses into a millisecond
 * timestamp. onClick checks the fields in a fixed order and calls submitOrder only when every
 * check passes. A successful reply opens SubmitSuccessedActivity.
 */
package com.torrolio.xiaomingcar.activity.gohome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.ParseException;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.ChooseCarNoActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.model.LocationService;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.TimeUtil;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.GoodsEntity;
import com.torrolio.xiaomingcar.vo.SubmitWrapperEntity;
import com.torrolio.xiaomingcar.widget.DurationTimePickDialog;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 提交服务订单
 */
public class SubmitServiceActivity extends Activity implements View.OnClickListener {

	/**
	 * Read from the intent in initDatas; its brand, series, model and id go into the request, and
	 * it is stored on the credential entity after any reply.
	 */
	private CarModelX carModelX;

	/**
	 * Sent unchanged as the "kilometersNum" parameter.
	 */
	private int licheng = 0;

	/**
	 * Drives both the rows drawn in initDatas and the id lists built in submitOrder, so the two
	 * always cover the same items.
	 */
	private ArrayList<GoodsEntity> list = null;

	private NavigationBar nav;

	private int type = 0;

	private TextView tv_1, tv_2, tv_date, tv_time, tv_location;

	private EditText ed_1, ed_address, ed_remark, ed_contact_name, ed_mobile;

	/**
	 * Kept as a field so both Volley callbacks can dismiss the dialog that submitOrder opened.
	 */
	private WaitProgressDialog waitDialog;

	private LinearLayout layout_car_series, layout_type,
			layout_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit_service);
		initViews();
		initDatas();
	}

	private void initDatas() {
		LinearLayout layout = (LinearLayout) this
				.findViewById(R.id.layout_service);
		// These extra keys must match the ones written in enterActivity4Result.
		list = (ArrayList<GoodsEntity>) getIntent().getSerializableExtra("list");
		type = this.getIntent().getIntExtra("type", 0);
		licheng = this.getIntent().getExtras().getInt("licheng");
		carModelX = (CarModelX) this.getIntent().getSerializableExtra(
				"carModelX");
		TextView tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		double totalPrice = 0;
		for (int i = 0; i < list.size(); i++) {
			GoodsEntity mGoodsEntity = list.get(i);
			View view = this.getLayoutInflater().inflate(
					R.layout.item_submit_service, null);
			// Only the first row gets the single-white background; the other rows keep the
			// layout's own background.
			if (i == 0) {
				view.setBackgroundResource(R.drawable.common_bg_single_white);
			}
			CheckBox cb_name = (CheckBox) view.findViewById(R.id.cb_name);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			if (mGoodsEntity != null) {
				if (mGoodsEntity.getCare_project_name() != null) {
					cb_name.setText(mGoodsEntity.getCare_project_name() + "-"
							+ mGoodsEntity.getGroupName());
				} else {
					cb_name.setText(mGoodsEntity.getGroupName());
				}
				tv_price.setText("￥" + mGoodsEntity.getPay_material());
				// Both amounts are scaled by 100 and divided back, so 12.5 plus 30 gives (1250 +
				// 3000) / 100 = 42.5.
				totalPrice = (totalPrice * 100 + mGoodsEntity.getPay_material() * 100) / 100;
			}
			layout.addView(view);
		}
		tv_total_price.setText("￥" + totalPrice);
	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);

		nav.setTitle("订单详情");
		NavigationBar.Listener listener = new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				if (button == NavigationBar.LEFT_VIEW) {
					finish();
				}

			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);
		findViewById(R.id.btn_submit).setOnClickListener(this);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1.setOnClickListener(this);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_2.setOnClickListener(this);
		ed_1 = (EditText) findViewById(R.id.ed_1);
		if (DataManager.getInstance().getCredentialEntity() != null) {
			String licence = DataManager.getInstance().getCredentialEntity()
					.getCarlicence();
			// A stored plate is split as first character, second character, then the rest, so
			// "XY12345" gives "X", "Y" and "12345". The submit check expects that last part to be
			// exactly five characters.
			if (licence != null && licence.length() > 3) {
				tv_1.setText(licence.substring(0, 1));
				tv_2.setText(licence.substring(1, 2));
				ed_1.setText(licence.substring(2));
			}

		}

		ed_address = (EditText) findViewById(R.id.ed_address);
		ed_remark = (EditText) findViewById(R.id.ed_remark);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ed_contact_name = (EditText) findViewById(R.id.ed_contact_name);
		ed_mobile = (EditText) findViewById(R.id.ed_mobile);
		CredentialEntity mCredentialEntity = DataManager.getInstance()
				.getCredentialEntity();
		if (mCredentialEntity != null) {
			ed_contact_name.setText(mCredentialEntity.getName());
			ed_mobile.setText(mCredentialEntity.getMobile());
		}

		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_date.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		ed_address.setOnClickListener(this);
		tv_location.setOnClickListener(this);

	}

	/**
	 * 将字符串转为日期
	 * 
	 * @param strTime
	 * @param formatType
	 * @return Date
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		try {
			// On a parse failure the stack trace is printed and null is returned instead of
			// throwing.
			date = formatter.parse(strTime);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 将字符串转为时间戳
	 * 
	 * @param strTime
	 * @param formatType
	 * @return long
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		Date date = stringToDate(strTime, formatType);
		// A text that does not parse becomes 0 rather than an exception.
		if (date == null) {
			return 0;
		} else {
			return dateToLong(date);
		}

	}

	/**
	 * 将日期转为时间戳
	 * 
	 * @param date
	 * @return long
	 */
	public static long dateToLong(Date date) {
		return date.getTime();
	}

	public static void enterActivity4Result(WeakReference<Activity> mReference,
			ArrayList<GoodsEntity> list_services, int type,
			CarModelX carModelX, int licheng) {
		// If the caller has already been collected, nothing is started.
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, SubmitServiceActivity.class);
			intent.putExtra("list", list_services);
			intent.putExtra("type", type);
			intent.putExtra("carModelX", carModelX);
			intent.putExtra("licheng", licheng);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checks run in this order and stop at the first failure, which shows one toast. The
		// mobile number must be exactly 11 characters and the plate suffix exactly 5. The time
		// field is not checked here.
		case R.id.btn_submit:
			if (StringUtil.isEmpt(ed_contact_name.getText().toString())) {
				Toast.makeText(SubmitServiceActivity.this, "请正确填写联系人！",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (StringUtil.isEmpt(ed_mobile.getText().toString())
					|| ed_mobile.getText().toString().length() != 11) {
				Toast.makeText(SubmitServiceActivity.this, "请正确填写手机号！",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (StringUtil.isEmpt(ed_1.getText().toString())
					|| ed_1.getText().toString().length() != 5) {
				Toast.makeText(SubmitServiceActivity.this, "请正确填写车牌号码！",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (StringUtil.isEmpt(ed_address.getText().toString())) {
				Toast.makeText(SubmitServiceActivity.this, "请填写预约地址！",
						Toast.LENGTH_LONG).show();
				break;
			}

			if (StringUtil.isEmpt(tv_date.getText().toString())) {
				Toast.makeText(SubmitServiceActivity.this, "请选择预约时间！",
						Toast.LENGTH_LONG).show();
				break;
			}

			submitOrder();
			break;
		case R.id.tv_1:
			ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(
					this), 0, "请选择省");
			break;
		case R.id.tv_2:
			ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(
					this), 1, "请选择字母");
			break;
		case R.id.tv_location:
			// Any failure while reading the current location is swallowed, leaving the address
			// field as it was.
			try {
				LocationService ls = LocationService.getInstance();
				String address = ls.getCurrentLocation().getAddrStr();
				if (!StringUtil.isEmpt(address)) {
					ed_address.setText(address);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.tv_date:
			Time time = new Time();
			// The picker opens on tomorrow: 3600000 * 24 is 86,400,000 ms, which still fits in an
			// int.
			time.set(TimeUtil.timeSince1970() + 3600000 * 24);
			DatePickerDialog dialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so one is added. Month and day are not
							// zero-padded.
							tv_date.setText(year + "-" + (monthOfYear + 1)
									+ "-" + dayOfMonth);
						}
					}, time.year, time.month, time.monthDay);
			int currentapiVersion = Build.VERSION.SDK_INT;
			// getDatePicker is only available from Honeycomb on, so older devices get no date
			// limits.
			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				dialog.getDatePicker().setMaxDate(
						System.currentTimeMillis() + 3600000 * 24L * 30 * 6);
				dialog.getDatePicker().setMinDate(
						TimeUtil.daySince1970());
			}
			// 显示
			dialog.show();
			break;
		case R.id.tv_time:
			DurationTimePickDialog mDurationTimePickDialog = new DurationTimePickDialog(
					this, new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Minutes under ten are padded, so 9 and 5 give "9:05". The hour is
							// never padded.
							if (minute>=10) {
								tv_time.setText(hourOfDay + ":" + minute);
							}else {
								tv_time.setText(hourOfDay + ":0" + minute);
							}

						}
					}, 12, 0, true, 15);
			mDurationTimePickDialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 fills tv_1 and code 1 fills tv_2. These are the same numbers this class
		// passes to ChooseCarNoActivity.enterActivity4Result for the province and letter picks.
		if (resultCode == RESULT_OK && requestCode == 0) {
			String result = data.getStringExtra("result");
			if (result != null) {
				tv_1.setText(result);
			}
		}
		if (resultCode == RESULT_OK && requestCode == 1) {
			String result = data.getStringExtra("result");
			if (result != null) {
				tv_2.setText(result);
			}
		}

	}

	private void submitOrder() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		StringBuffer productId = new StringBuffer();// 支持多种服务合并提交产品id
		StringBuffer groupId = new StringBuffer();
		// Items with id 0 are skipped. Every kept item appends to both buffers, so positions
		// match: ids 5, 0, 8 with group ids 2, 9, 3 give "5,8" and "2,3".
		for (int i = 0; i < list.size(); i++) {
			GoodsEntity mGoodsEntity = list.get(i);
			if (mGoodsEntity.getId() != 0) {
				if (productId.length() > 0) {
					productId.append(",");
					groupId.append(",");
				}
				productId.append(mGoodsEntity.getId());
				groupId.append(mGoodsEntity.getGroupId());
			}
		}
		hashMap.put("productId", productId.toString());
		hashMap.put("groupId", groupId.toString());
		hashMap.put("name", "上门保养");
		hashMap.put("score", "0");
		hashMap.put("redPaper", "");
		// The joined text, for example "<date> 9:05", is parsed with the pattern "yyyy-MM-dd
		// HH:mm". If no time was picked the text does not match, and "time" is sent as 0.
		long time = stringToLong(tv_date.getText().toString() + " "
				+ tv_time.getText().toString(), "yyyy-MM-dd HH:mm");
		hashMap.put("time", time + "");
		hashMap.put("address", ed_address.getText().toString());
		hashMap.put("contactName", ed_contact_name.getText().toString());
		hashMap.put("mobile", ed_mobile.getText().toString());
		hashMap.put("payAmont", "");
		hashMap.put("brand", carModelX.getBrand() + "");
		hashMap.put("series", carModelX.getSeries() + "");
		hashMap.put("model", carModelX.getModel() + "");
		hashMap.put("carID", carModelX.getCar_model_id() + "");
		// Index 0 of getLastLocation is sent as latitude and index 1 as longitude.
		hashMap.put("user_lat", LocationService.getLastLocation()[0] + "");
		hashMap.put("user_long", LocationService.getLastLocation()[1] + "");
		hashMap.put("kilometersNum", licheng + "");
		// Declared final so the response callback can save it to the credential entity.
		final String carNum = tv_1.getText().toString()
				+ tv_2.getText().toString() + ed_1.getText().toString();
		hashMap.put("carNum", carNum);
		if (ed_remark.getText() != null) {
			hashMap.put("msg", ed_remark.getText().toString());
		}

		String uri = "http://carservice.example/User?actionType=postOrders";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<SubmitWrapperEntity> request = new GsonRequest<SubmitWrapperEntity>(
				Request.Method.POST, uri,
				SubmitWrapperEntity.class,
				new Response.Listener<SubmitWrapperEntity>() {
					@Override
					public void onResponse(SubmitWrapperEntity response) {
						// The success screen opens only for an OK code, but the server message is
						// shown as a toast either way.
						if (response.getMsgCode() == HttpResponseStatus.OK) {
							SubmitSuccessedActivity
									.enterActivity4Result(new WeakReference<Activity>(
											SubmitServiceActivity.this));
						}

						Toast.makeText(SubmitServiceActivity.this,
								response.getMessage(), Toast.LENGTH_LONG)
								.show();

						// The plate and car model are stored on the credential entity for any
						// parsed reply, not only for OK.
						if (DataManager.getInstance().getCredentialEntity() != null) {
							DataManager.getInstance().getCredentialEntity()
									.setCarlicence(carNum);
							DataManager.getInstance().getCredentialEntity()
									.setCar(carModelX);
						}
						waitDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or parse errors only close the dialog and show nothing to the
						// user.
						waitDialog.dismiss();
					}
				});
		request.setParams(hashMap);
		requestQueue.add(request);
	}
}
