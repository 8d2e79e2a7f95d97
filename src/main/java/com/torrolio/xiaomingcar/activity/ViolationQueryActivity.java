/*
 * Builds and sends a traffic-violation query, then opens the result list. The form holds a city, a
 * plate type, a plate split over three views, an engine-number field and a VIN field, and saved
 * credential data can prefill it. The pickers return their choices through onActivityResult, which
 * fills the views and the picked city and plate-type codes. requestViolationQuery checks the
 * fields, joins the plate parts and POSTs through the shared Volley queue. The submit button stays
 * disabled until the success or error listener runs.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.City;
import com.torrolio.xiaomingcar.vo.PlateType;
import com.torrolio.xiaomingcar.vo.ViolationWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 违章查询
 */

public class ViolationQueryActivity extends Activity implements
		View.OnClickListener {

	/** 请求码：城市、车牌类型 */
	public static final int REQUEST_CODE_CITY = 2, REQUEST_CODE_PLATE_TYPE = 3;

	/** 获取控件 */
	private NavigationBar nav;
	/**
	 * The plate is held in three parts: a one-character province view, a one-character letter view
	 * and an editable remainder. requestViolationQuery joins them back in that order.
	 */
	private TextView mCityView, mPlateTypeView, mPlateProvinceView,
			mPlateLetterView;
	/**
	 * When prefilled, mEngineNumView and mCarvinView hold only the last six characters of the
	 * stored engine number and VIN.
	 */
	private EditText mPlateNumView, mEngineNumView, mCarvinView;
	private Button mSubmitBtn;
	private ImageView iv_about1;
	private ImageView iv_about2;

	/** 已选择的城市代码、车牌类型代码 */
	private String mPickedCityCode = "GD_GZ", mPickedPlateTypeCode = "02";

	/** 网络请求队列 */
	private RequestQueue mRequestQueue;

	/**
	 * Created again on every submit that passes validation, and dismissed by whichever Volley
	 * listener answers that request.
	 */
	private WaitProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because the platform rejects window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_violation_query);
		initWindow();
	}

	private void initWindow() {

		/** 获取控件 */
		nav = (NavigationBar) findViewById(R.id.nav);
		mCityView = (TextView) findViewById(R.id.violation_query_city);
		mPlateTypeView = (TextView) findViewById(R.id.violation_query_car_model);
		mPlateProvinceView = (TextView) findViewById(R.id.tv_1);
		mPlateLetterView = (TextView) findViewById(R.id.tv_2);
		mPlateNumView = (EditText) findViewById(R.id.violation_query_plate_num);
		mEngineNumView = (EditText) findViewById(R.id.violation_query_engine_num);
		mCarvinView = (EditText) findViewById(R.id.violation_query_carvin);
		mSubmitBtn = (Button) findViewById(R.id.violation_query_submit);
		iv_about1 = (ImageView) findViewById(R.id.iv_about1);
		iv_about1.setOnClickListener(this);
		iv_about2 = (ImageView) findViewById(R.id.iv_about2);
		iv_about2.setOnClickListener(this);

		// 用已保存的证件信息预填车牌号、车架号后六位和发动机号后六位
		if (DataManager.getInstance().getCredentialEntity() != null) {
			String lincence = DataManager.getInstance().getCredentialEntity()
					.getCarlicence();
			String carvin = DataManager.getInstance().getCredentialEntity()
					.getCarvin();
			String engine = DataManager.getInstance().getCredentialEntity()
					.getEngineno();
			// The split only happens for a plate of exactly 7 characters. For example, "AB12345"
			// becomes "A", "B" and "12345". Because the VIN and engine prefills are nested here,
			// they are skipped whenever the plate does not match.
			if (lincence != null && !"".equals(lincence)
					&& lincence.length() == 7) {
				mPlateProvinceView.setText(lincence.substring(0, 1));
				mPlateLetterView.setText(lincence.substring(1, 2));
				mPlateNumView.setText(lincence.substring(2, 7));
				// A 17-character VIN gives substring(11, 17), which is its last six characters.
				if (!StringUtil.isNull(carvin) && carvin.length() == 17) {
					mCarvinView.setText(carvin.substring(11, 17));
				}
				// The check is a strict greater-than, so an engine number of exactly 6 characters
				// is not prefilled, while a 9-character one keeps characters 3 to 8.
				if (engine != null && engine.length() > 6) {
					mEngineNumView.setText(engine.substring(
							engine.length() - 6, engine.length()));
				}
			}
		}

		mPlateTypeView.setOnClickListener(this);
		mPlateProvinceView.setOnClickListener(this);
		mPlateLetterView.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mCityView.setOnClickListener(this);
		nav.setTitle("\u8fdd\u7ae0\u67e5\u8be2");
		nav.setListener(new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				// Every navigation-bar button closes the screen, whichever button index is passed
				// in.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity against the stored fields. A view that matches
		// none of them does nothing.
		if (v == mPlateProvinceView) {
			// onActivityResult reads the province and letter picks under request codes 0 and 1.
			// These must stay distinct from REQUEST_CODE_CITY (2) and REQUEST_CODE_PLATE_TYPE (3)
			// so that the branches do not collide.
			ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(ViolationQueryActivity.this),0, "\u8bf7\u9009\u62e9\u7701");
		} else if (v == mPlateLetterView) {
			ChooseCarNoActivity.enterActivity4Result(new WeakReference<Activity>(ViolationQueryActivity.this),1, "\u8bf7\u9009\u62e9\u5b57\u6bcd");
		} else if (v == mSubmitBtn) {// 点击查询按钮
			requestViolationQuery();
		} else if (v == mCityView) {
			Intent intent = new Intent(this, ViolationCityActivity.class);
			startActivityForResult(intent, REQUEST_CODE_CITY);
		} else if (v == mPlateTypeView) {
			Intent intent = new Intent(this, ViolationPlateTypeActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PLATE_TYPE);
		} else if (v == iv_about2) {
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(
					ViolationQueryActivity.this), 0);
		} else if (v == iv_about1) {
			LookCardActivity.enterActivity4Result(new WeakReference<Activity>(
					ViolationQueryActivity.this),
					7);
		}
	}

	/**
	 * 请求违章查询
	 */
	private void requestViolationQuery() {
		/** 判断各个框框是否有值，少一个就提示 */
		if (mCityView.getText().length() <= 0) {// 如果城市没有填
			// Fields are checked in a fixed order, and only the first empty one is reported. The
			// province and letter views are not checked here.
			UiUtils.toast(this, "\u8bf7\u8f93\u5165\u57ce\u5e02");
		} else if (mPlateTypeView.getText().length() <= 0) {// 如果车牌类型没填
			UiUtils.toast(this, "\u8bf7\u8f93\u5165\u8f66\u8f86\u7c7b\u578b");
		} else if (mPlateNumView.getText().length() <= 0) {// 如果车牌号没填
			UiUtils.toast(this, "\u8bf7\u8f93\u5165\u8f66\u724c\u53f7");
		} else if (mEngineNumView.getText().length() <= 0) {// 如果发动机号没填
			UiUtils.toast(this, "\u8bf7\u8f93\u5165\u53d1\u52a8\u673a\u53f7");
		} else if (mCarvinView.getText().length() <= 0) {// 如果车架号没填
			UiUtils.toast(this, "\u8bf7\u8f93\u5165\u8f66\u67b6\u53f7");
		} else {// 当所有框框都被填完时：
			// The button is disabled before the request is queued, so a second tap cannot send a
			// duplicate query. The onResponse and onErrorResponse listeners below are what
			// re-enable it.
			mSubmitBtn.setEnabled(false);

			/** 实例化网络请求、等待框 */
			 waitDialog = WaitProgressDialog.show(this);

			// The queue is fetched from MyApplication on each submit and not created by this
			// screen.
			mRequestQueue = MyApplication.getRequestQueue(this);

			/** 设置请求参数 */
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("peccancy.city", mPickedCityCode);// 城市、车牌类型
			params.put("peccancy.hpzl", mPickedPlateTypeCode);
			// The parts are joined in the same 7-character shape that the prefill splits. For
			// example, "A" + "B" + "12345" gives "AB12345".
			String carLisence = mPlateProvinceView.getText().toString()
					+ mPlateLetterView.getText().toString()
					+ mPlateNumView.getText().toString();
			params.put("peccancy.hphm", carLisence);// 车牌号
			params.put("peccancy.engineno", mEngineNumView.getText().toString());// 发动机号
			params.put("peccancy.classno", mCarvinView.getText().toString());// 车架号

			/** 网络请求 */
			String url = HttpNewUtils
					.mergeUrlParams(
							// 表示我们要连接的URL
							"http://carservice.example/User?actionType=juhe_search_peccancy",
							params);
			// GsonRequest parses the response body into a ViolationWrapper before onResponse sees
			// it. Both the base URL and the parameter map go through HttpNewUtils.mergeUrlParams,
			// and only the merged URL is passed in.
			GsonRequest<ViolationWrapper> request = new GsonRequest<ViolationWrapper>(
					// 创建POST请求
					Request.Method.POST,
					// 请求的URL
					url,
					// 我们的数据类型
					ViolationWrapper.class,
					// listener是异步请求中返回的成功了的response
					new Response.Listener<ViolationWrapper>() {
						@Override
						public void onResponse(ViolationWrapper response) {
							waitDialog.dismiss();
							mSubmitBtn.setEnabled(true);// 恢复点击状态

							if (response != null) {// 如果有返回值
								// Only a result code of 200 opens the result screen, passing along
								// the wrapper's list. Any other code shows the server's reason if
								// it has one, or else a fixed message.
								if (response.getResultcode() == 200) {// 如果返回200，就把结果作为list传到结果页
									ViolationResultActivity
											.enterActivity(
													new WeakReference<Activity>(
															ViolationQueryActivity.this),
													response.getResult()
															.getLists());
								} else if (response.getReason() != null) {// 如果返回的结果不是200，但是返回值有原因语句，就把错误原因弹出
									UiUtils.toast(ViolationQueryActivity.this,
											response.getReason());
								} else {// 如果返回值也没有原因语句也不是200，说明是服务器错误
									UiUtils.toast(ViolationQueryActivity.this,
											"\u670d\u52a1\u5668\u9519\u8bef");
								}
							} else {
								UiUtils.toast(ViolationQueryActivity.this,"\u670d\u52a1\u5668\u9519\u8bef");
							}
						}
					},

					// 如果不能够响应，就执行new Response.ErrorListener()中的操作
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UiUtils.toast(ViolationQueryActivity.this,
									"\u670d\u52a1\u5668\u9519\u8bef\u6216\u7f51\u7edc\u9519\u8bef");
							// Network or parse failures end here. They get the same cleanup as a
							// response, so the dialog never stays up and the button is usable
							// again.
							waitDialog.dismiss();
							mSubmitBtn.setEnabled(true);
						}
					});

			mRequestQueue.add(request);
		}
	}

	/**
	 * 调用活动
	 * 
	 * @param mReference
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		// If the caller has already been collected, nothing is started. Otherwise the push-left
		// transition runs right after startActivity.
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ViolationQueryActivity.class);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(new WeakReference<Activity>(mActivity),
					UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires RESULT_OK, so a cancelled picker leaves the earlier text and codes
		// unchanged.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String result = data.getStringExtra("result");
			if (result != null) {
				mPlateProvinceView.setText(result);
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			String result = data.getStringExtra("result");
			if (result != null) {
				mPlateLetterView.setText(result);
			}
		}
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_CITY) {
			// The city name is only displayed. The city code is what requestViolationQuery sends
			// as "peccancy.city".
			City city = (City) data.getSerializableExtra("city");
			if (city != null) {
				mCityView.setText(city.getCity_name());
				mPickedCityCode = city.getCity_code();
			}
		}
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_PLATE_TYPE) {
			PlateType type = (PlateType) data
					.getSerializableExtra("plateType");
			mPlateTypeView.setText(type.getTypeName());
			mPickedPlateTypeCode = type.getTypeCode();
		}
	}

}
