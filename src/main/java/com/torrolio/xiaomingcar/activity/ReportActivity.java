/*
 * Shows a diagnostic report for one service order, letting the user confirm it or say they have
 * doubts. onCreate reads a Report from the intent and builds the views in initWindow. Two requests
 * then go out together, both keyed by the report's orders_id. The report fetch comes back through
 * handleMessage, replaces mReport and picks which sections to fill by its status. The order-detail
 * fetch fills the car info header. The confirm and doubt buttons each post one call and, on
 * success, finish with result code 200 for the caller that used enterActivity4Result.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.ReportGridAdapter;
import com.torrolio.xiaomingcar.base.BaseActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.HttpNewXUtils;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.vo.CredentialEntity;
import com.torrolio.xiaomingcar.vo.ImagePathX;
import com.torrolio.xiaomingcar.vo.NomalIntegerWrapperEntity;
import com.torrolio.xiaomingcar.vo.Order;
import com.torrolio.xiaomingcar.vo.OrderWrapperEntity;
import com.torrolio.xiaomingcar.vo.Report;
import com.torrolio.xiaomingcar.vo.ReportWrapper2Entity;
import com.torrolio.xiaomingcar.vo.ResponseResult;
import com.torrolio.xiaomingcar.widget.MyGridView;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.ReportItemView;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * For Diagnose Report
 *
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

	private RequestQueue mRequestQueue;
	private NavigationBar nav;
	private View mSurfaceLayout;
	private LinearLayout mSurfaceView;
	private View mAirLayout;
	private LinearLayout mAirView;
	private View mEngineLayout;
	private LinearLayout mEngineView;
	private View mUnderpanLayout;
	private LinearLayout mUnderpanView;
	private View mElectricLayout;
	private LinearLayout mElectricView;
	private View mCarBodyLayout;
	private LinearLayout mCarBodyView;
	private TextView mReportIllustrateView;
	private View mBtnsLayout;
	private MyGridView mFirstGridView;
	private MyGridView mSecondGridView;
	private TextView mInfoCarModelView, mInfoPlateNumView, mInfoIdentNumView, mInfoEngineNumView, mInfoMechanicView;
	private Button mConfirmBtn, mDoubtBtn;
	/**
	 * The report being shown. It starts as the intent extra and is replaced by the server copy
	 * once the report fetch returns; every section builder and both button calls read from it.
	 */
	private Report mReport;
	/**
	 * Shared by all requests here: each fetch or button call assigns a fresh dialog, and every
	 * callback dismisses whatever is stored at the time, including requestDetail's callbacks,
	 * which never create one.
	 */
	private WaitProgressDialog waitDialog;
	/**
	 * Holds only the most recent grid adapter; when both grids are filled, the second call
	 * overwrites the first.
	 */
	private ReportGridAdapter mAdapter;

	/**
	 * Report status codes tested by initByStatus and by the button-visibility check; any value not
	 * listed falls into the default branch of initByStatus.
	 */
	private static final int STATUS_FIRST = 1;
	private static final int STATUS_SECOND_UNCONFIRM = 3;
	private static final int STATUS_SECOND_CONFIRM = 4;
	private static final int STATUS_0 = 0;
	private static final int STATUS_2 = 2;

	/**
	 * Message code handed to HttpNewXUtils for the report fetch and matched again in handleMessage
	 * to recognise its reply.
	 */
	public final static int MSG_WHAT_REPORT = 1;

	/**
	 * The BaseActivity setup hooks are left empty; all setup happens in onCreate and initWindow.
	 */
	@Override
	protected void loadViewLayout() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key "report" matches the one enterActivity4Result writes, so a launch without that
		// extra leaves mReport null and no request is sent.
		mReport = (Report) getIntent().getSerializableExtra("report");
		if (mReport != null) {
			// Status 4 is set only on the local copy; the fetched report replaces this object, so
			// the status used for display comes from the server.
			mReport.setStatus(STATUS_SECOND_CONFIRM);
		}
		// Must run after mReport is read, because initWindow starts the network calls only when
		// mReport is non-null.
		initWindow();
	}

	private void initWindow() {
		// Android requires window features to be requested before setContentView, so this line
		// cannot move below the next one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("车辆健康报告");
		// Only the left navigation button is handled; it finishes without calling setResult, so
		// the caller gets the default cancelled result.
		NavigationBar.Listener listener = new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int button) {
				if (button == NavigationBar.LEFT_VIEW) {
					ReportActivity.this.finish();
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);

		mSurfaceLayout = findViewById(R.id.report_car_surface_layout);
		mAirLayout = findViewById(R.id.report_car_air_layout);
		mEngineLayout = findViewById(R.id.report_car_engine_layout);
		mUnderpanLayout = findViewById(R.id.report_car_underpan_layout);
		mElectricLayout = findViewById(R.id.report_car_electric_layout);
		mCarBodyLayout = findViewById(R.id.report_car_carbody_layout);
		mInfoCarModelView = (TextView) findViewById(R.id.report_info_car_model);
		mInfoEngineNumView = (TextView) findViewById(R.id.report_info_engine_num);
		mInfoIdentNumView = (TextView) findViewById(R.id.report_info_ident_num);
		mInfoMechanicView = (TextView) findViewById(R.id.report_info_mechanic);
		mInfoPlateNumView = (TextView) findViewById(R.id.report_info_plate_num);
		mFirstGridView = (MyGridView) findViewById(R.id.report_first_grid);
		mSecondGridView = (MyGridView) findViewById(R.id.report_second_grid);
		mSurfaceView = (LinearLayout) findViewById(R.id.report_car_surface_container);
		mAirView = (LinearLayout) findViewById(R.id.report_car_air_container);
		mEngineView = (LinearLayout) findViewById(R.id.report_car_engine_container);
		mUnderpanView = (LinearLayout) findViewById(R.id.report_car_underpan_container);
		mElectricView = (LinearLayout) findViewById(R.id.report_car_electric_container);
		mCarBodyView = (LinearLayout) findViewById(R.id.report_car_carbody_container);
		mReportIllustrateView = (TextView) findViewById(R.id.report_illustrate);
		mBtnsLayout = findViewById(R.id.report_btns_layout);
		mConfirmBtn = (Button) findViewById(R.id.report_confirm_btn);
		mDoubtBtn = (Button) findViewById(R.id.report_doubt_btn);
		mConfirmBtn.setOnClickListener(this);
		mDoubtBtn.setOnClickListener(this);
		if (mReport != null) {
			// The order here matters: retriveReportListNew creates waitDialog, and requestDetail's
			// callbacks dismiss it. Calling requestDetail first would leave those callbacks with
			// no dialog to dismiss.
			retriveReportListNew();
			requestDetail();
		}

	}

	/**
	 * Fetches the order behind this report to fill the car info header. All parameters are merged
	 * into the URL query string even though the request is a POST.
	 */
	private void requestDetail() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("actionType", "userOrdersInfo");
		map.put("page", "1");
		// -1 is sent for both pay status and order status, so the server is not asked to narrow
		// the order list on either.
		map.put("payStatus", String.valueOf(-1));
		map.put("orderStatus", String.valueOf(-1));
		map.put("orderId", mReport.getOrders_id());

		String url = HttpNewUtils.mergeUrlParams("http://carservice.example/User?", map);
		GsonRequest<OrderWrapperEntity> request = new GsonRequest<OrderWrapperEntity>(Request.Method.POST, url, OrderWrapperEntity.class,
				new Response.Listener<OrderWrapperEntity>() {
					@Override
					public void onResponse(OrderWrapperEntity response) {
						// Dismisses the dialog shown by retriveReportListNew, so whichever of the
						// two requests returns first hides the spinner.
						waitDialog.dismiss();
						if (response != null) {
							if (response.getResult() != null) {
								Logger.i(response.getMessage());
							}
							// A null or empty result list leaves the header fields as laid out in
							// XML.
							if (response.getResult() == null || response.getResult().isEmpty()) {
								return;
							}
							// Only the first order is used. For example, brand "A", series "B" and
							// model "C" show as "A B C" in the model field.
							Order order = response.getResult().get(0);
							mInfoCarModelView.setText(order.getBrand() + " " + order.getSeries() + " " + order.getModel());
							mInfoPlateNumView.setText(order.getCarNum());
							mInfoIdentNumView.setText(order.getCar_frame_num());
							mInfoEngineNumView.setText(order.getEngine_num());
							mInfoMechanicView.setText(order.getOrderAccepterName());
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
					}
				}, this);
		requestQueue.add(request);
	}

	/**
	 * Fills the same header fields as requestDetail. It reads the car from the stored login
	 * credential when no report is given; when a report is given, it takes model, plate and
	 * technician from the report and VIN and engine number from the credential.
	 */
	private void initCarInfo(Report mReport) {
		CredentialEntity entity = DataManager.getInstance().getCredentialEntity();
		if (mReport == null) {
			if (entity != null && entity.getCar() != null) {
				if (entity.getCar().getModel() != null)
					mInfoCarModelView.setText("" + entity.getCar().getModel());

				if (entity.getCarlicence() != null)
					mInfoPlateNumView.setText("" + entity.getCarlicence());

				if (entity.getCarvin() != null)
					mInfoIdentNumView.setText("" + entity.getCarvin());

				if (entity.getEngineno() != null)
					mInfoEngineNumView.setText("" + entity.getEngineno());
			}

			mInfoMechanicView.setText(mReport.getTechnician_name());
		} else {
			mInfoCarModelView.setText(mReport.getModel());
			mInfoPlateNumView.setText(mReport.getCarNum());

			if (entity.getCarvin() != null)
				mInfoIdentNumView.setText("" + entity.getCarvin());

			if (entity.getEngineno() != null)
				mInfoEngineNumView.setText("" + entity.getEngineno());

			mInfoMechanicView.setText(mReport.getTechnician_name());
		}
	}

	/**
	 * Report fetch through HttpNewXUtils. The orders_id is merged into the URL, and the reply is
	 * parsed as ResponseResult<Report> by the TypeToken and delivered to handleMessage under
	 * MSG_WHAT_REPORT.
	 */
	private void retriveReportListNew() {
		HashMap<String, String> params = new HashMap<>();
		params.put("report.orders_id", mReport.getOrders_id());

		final String url = "http://carservice.example/User?actionType=search_ordersid_car_report";
		TypeToken<ResponseResult<Report>> type = new TypeToken<ResponseResult<Report>>() {
		};

		// Shown before the request is sent so that the handleMessage reply and requestDetail's
		// callbacks both find a dialog to dismiss.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);

		// Stays empty; every parameter travels in fullUrl instead.
		HashMap<String, String> urlParams = new HashMap<String, String>();

		String fullUrl = HttpNewUtils.mergeUrlParams(url, params);
		// httpPostUtils, httpHandler, context and handler are not declared in this class and come
		// from BaseActivity; the request is issued as a GET.
		httpPostUtils = new HttpNewXUtils(context, urlParams, fullUrl, MSG_WHAT_REPORT, handler, type.getType());
		httpHandler = httpPostUtils.httpGet();

	}

	/**
	 * Volley version of the same report fetch, parsing into ReportWrapper2Entity. Its success path
	 * applies the same status rules as handleMessage's MSG_WHAT_REPORT case.
	 */
	private void retriveReportList() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("report.orders_id", mReport.getOrders_id());

		final String url = "http://carservice.example/User?actionType=search_ordersid_car_report";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<ReportWrapper2Entity> request = new GsonRequest<ReportWrapper2Entity>(Request.Method.POST, HttpNewUtils.mergeUrlParams(url, params),
				ReportWrapper2Entity.class, new Response.Listener<ReportWrapper2Entity>() {
			@Override
			public void onResponse(ReportWrapper2Entity response) {
				waitDialog.dismiss();
				// Login validation runs before the null check, so it also receives a null
				// response.
				LoginUtils.validateLogin(new WeakReference<Activity>(ReportActivity.this), response);
				if (response != null && response.getResult() != null) {
					mReport = response.getResult();
					// The action buttons stay visible for every status except 2 and 4. For
					// example, status 3 shows them and status 4 hides them.
					if (mReport.getStatus() != STATUS_2 && mReport.getStatus() != STATUS_SECOND_CONFIRM) mBtnsLayout.setVisibility(View.VISIBLE);
					else mBtnsLayout.setVisibility(View.GONE);
					initByStatus(mReport.getStatus(), mReport);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Posts the user's doubt about the report for this order. On an OK code it sets result 200 and
	 * closes; any other code, or a network error, shows a failure toast and keeps the screen open.
	 */
	private void startUnAgreenOrderInfo() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("report.orders_id", mReport.getOrders_id());

		final String url = "http://carservice.example/User?actionType=user_disagree_report";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<NomalIntegerWrapperEntity> request = new GsonRequest<NomalIntegerWrapperEntity>(Request.Method.POST, HttpNewUtils.mergeUrlParams(url, params),
				NomalIntegerWrapperEntity.class, new Response.Listener<NomalIntegerWrapperEntity>() {
			@Override
			public void onResponse(NomalIntegerWrapperEntity response) {
				waitDialog.dismiss();
				// A null response counts as failure, so the failure toast appears without an
				// exception.
				if (response != null && response.getMsgCode() == HttpResponseStatus.OK) {
					Toast.makeText(ReportActivity.this, "有疑问确认成功", Toast.LENGTH_SHORT).show();
					// 200 lets the caller, which started this screen with request code 100, tell a
					// completed answer apart from a plain back press.
					setResult(200);
					ReportActivity.this.finish();
				} else Toast.makeText(ReportActivity.this, "有疑问确认失败", Toast.LENGTH_LONG).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				Toast.makeText(ReportActivity.this, "有疑问确认失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Same flow as startUnAgreenOrderInfo but for agreement: the action type differs, and so does
	 * the toast text on success and failure.
	 */
	private void startAgreenOrderInfo() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> params = new HashMap<>();
		params.put("report.orders_id", mReport.getOrders_id());

		final String url = "http://carservice.example/User?actionType=user_agree_report";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<NomalIntegerWrapperEntity> request = new GsonRequest<NomalIntegerWrapperEntity>(Request.Method.POST, HttpNewUtils.mergeUrlParams(url, params),
				NomalIntegerWrapperEntity.class, new Response.Listener<NomalIntegerWrapperEntity>() {
			@Override
			public void onResponse(NomalIntegerWrapperEntity response) {
				waitDialog.dismiss();
				if (response != null && response.getMsgCode() == HttpResponseStatus.OK) {
					Toast.makeText(ReportActivity.this, "确认成功", Toast.LENGTH_SHORT).show();
					setResult(200);
					ReportActivity.this.finish();
				} else Toast.makeText(ReportActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				Toast.makeText(ReportActivity.this, "确认失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Adds one row whose value is an int code. The flag passed alongside it differs per section (1
	 * for body parts, 2 to 5 elsewhere), and how a code is shown for each flag is up to
	 * ReportItemView.
	 */
	private void addReportItem(LinearLayout reportLayout, String item, int result, int flag) {
		ReportItemView itemView = new ReportItemView(this);
		itemView.setReport(item, result, flag);
		reportLayout.addView(itemView);
	}

	/**
	 * Adds one text row. A null, empty or whitespace-only value is shown as "无" so that no row is
	 * blank.
	 */
	private void addReportItem(LinearLayout reportLayout, String item, String result) {
		ReportItemView itemView = new ReportItemView(this);
		itemView.setReport(item, (StringUtil.isNull(result) || StringUtil.isNull(result.trim())) ? "无" : result);
		reportLayout.addView(itemView);
	}

	/**
	 * The explanation view is made visible even when the text is null, in which case it keeps its
	 * layout text.
	 */
	private void initIllustrate() {
		mReportIllustrateView.setVisibility(View.VISIBLE);
		if (mReport.getResult_illustrate() != null)
			mReportIllustrateView.setText(mReport.getResult_illustrate());
	}

	/**
	 * A null image list leaves the grid hidden; an empty list still makes it visible with no
	 * cells.
	 */
	private void initGridView(MyGridView gridView, List<ImagePathX> uriList) {
		if (uriList == null) {
			Log.i("xeno", "uriList is null");
			return;
		}
		gridView.setVisibility(View.VISIBLE);
		mAdapter = new ReportGridAdapter(uriList, this);
		gridView.setAdapter(mAdapter);
	}

	/**
	 * Builds the first-inspection section of body-panel rows, all flagged 1. Each call appends
	 * rows, so running it twice on one report would list them twice.
	 */
	private void initCarSurface() {
		mSurfaceLayout.setVisibility(View.VISIBLE);
		addReportItem(mSurfaceView, "左前大灯", mReport.getSurface_font_left_light(), 1);
		addReportItem(mSurfaceView, "右前大灯", mReport.getSurface_font_right_light(), 1);
		addReportItem(mSurfaceView, "左前翼子板", mReport.getSurface_font_left_wing(), 1);
		addReportItem(mSurfaceView, "右前翼子板", mReport.getSurface_font_right_wing(), 1);
		addReportItem(mSurfaceView, "左后子翼板", mReport.getSurface_back_left_wing(), 1);
		addReportItem(mSurfaceView, "右后子翼板", mReport.getSurface_back_right_wing(), 1);
		addReportItem(mSurfaceView, "前保险杠", mReport.getSurface_font_bumper(), 1);
		addReportItem(mSurfaceView, "后保险杠", mReport.getSurface_back_bumper(), 1);
		addReportItem(mSurfaceView, "前引擎盖", mReport.getSurface_font_hood(), 1);
		addReportItem(mSurfaceView, "左前轮", mReport.getSurface_font_left_wheel(), 1);
		addReportItem(mSurfaceView, "右前轮", mReport.getSurface_font_right_wheel(), 1);
		addReportItem(mSurfaceView, "前挡玻璃", mReport.getSurface_front_windshield_glass(), 1);
		addReportItem(mSurfaceView, "后挡玻璃", mReport.getSurface_back_windshield_glass(), 1);
		addReportItem(mSurfaceView, "左后视镜", mReport.getSurface_left_rearview_mirror(), 1);
		addReportItem(mSurfaceView, "右后视镜", mReport.getSurface_right_rearview_mirror(), 1);
		addReportItem(mSurfaceView, "左前门", mReport.getSurface_font_left_door(), 1);
		addReportItem(mSurfaceView, "右前门", mReport.getSurface_font_right_door(), 1);
		addReportItem(mSurfaceView, "左后门", mReport.getSurface_back_left_door(), 1);
		addReportItem(mSurfaceView, "右后门", mReport.getSurface_back_right_door(), 1);
		addReportItem(mSurfaceView, "左后轮", mReport.getSurface_back_left_wheel(), 1);
		addReportItem(mSurfaceView, "右后轮", mReport.getSurface_back_right_wheel(), 1);
		addReportItem(mSurfaceView, "后备箱盖", mReport.getSurface_trunk_lid(), 1);
	}

	/**
	 * Builds the five second-inspection sections. Numeric readings are turned into text with "" +
	 * value and go through the text overload, while graded items pass their int level with a
	 * section-specific flag.
	 */
	private void initCarOthers() {
		mAirLayout.setVisibility(View.VISIBLE);
		mEngineLayout.setVisibility(View.VISIBLE);
		mUnderpanLayout.setVisibility(View.VISIBLE);
		mElectricLayout.setVisibility(View.VISIBLE);
		mCarBodyLayout.setVisibility(View.VISIBLE);

		addReportItem(mAirView, "PM2.5数值", "" + mReport.getAir_pm2_5());
		addReportItem(mAirView, "PM2.5等级", mReport.getAir_pm2_5_level(), 5);
		addReportItem(mAirView, "PM2.5数值-备注", "" + mReport.getAir_pm2_5_mark());
		addReportItem(mAirView, "甲醛数值", "" + mReport.getAir_ch2o());
		addReportItem(mAirView, "甲醛等级", mReport.getAir_ch2o_level(), 4);
		addReportItem(mAirView, "甲醛情况-备注", "" + mReport.getAir_ch2o_mark());
		addReportItem(mAirView, "空气污染指数", "" + mReport.getAir_pollution());
		addReportItem(mAirView, "空气污染指数等级", mReport.getAir_pollution_level(), 5);
		addReportItem(mAirView, "空气污染指数-备注", "" + mReport.getAir_pollution_mark());
		addReportItem(mEngineView, "发动机表面漏油情况", mReport.getEngine_oil_leak(), 3);
		addReportItem(mEngineView, "发动机表面漏油情况-备注", mReport.getEngine_oil_leak_mark());
		addReportItem(mEngineView, "空气滤清情况", mReport.getEngine_air_filter(), 2);
		addReportItem(mEngineView, "空气滤清情况-备注", mReport.getEngine_air_filter_mark());
		addReportItem(mEngineView, "空调滤清情况", mReport.getEngine_air_conditioning_filter(), 2);
		addReportItem(mEngineView, "空调滤清情况-备注", mReport.getEngine_air_conditioning_filter_mark());
		addReportItem(mEngineView, "冷却液情况", mReport.getEngine_cooling_liquid(), 3);
		addReportItem(mEngineView, "冷却液情况-备注", mReport.getEngine_cooling_liquid_mark());
		addReportItem(mEngineView, "发动机皮带松紧度及老化情况", mReport.getEngine_belt(), 3);
		addReportItem(mEngineView, "发动机皮带松紧度及老化情况-备注", mReport.getEngine_belt_mark());
		addReportItem(mUnderpanView, "刹车油情况", mReport.getUnderpan_damping_oil(), 3);
		addReportItem(mUnderpanView, "刹车油情况-备注", mReport.getUnderpan_damping_oil_mark());
		addReportItem(mUnderpanView, "方向助力油情况", mReport.getUnderpan_power_steering_oil(), 3);
		addReportItem(mUnderpanView, "方向助力油情况-备注", mReport.getUnderpan_power_steering_oil_mark());
		addReportItem(mUnderpanView, "轮胎其他、损伤情况、胎纹深度-备注", mReport.getUnderpan_wheel_mark());
		addReportItem(mUnderpanView, "前刹车片厚度（毫米）", "" + mReport.getUnderpan_front_brake_thickness());
		addReportItem(mUnderpanView, "前刹车片厚度（毫米）-备注\t", mReport.getUnderpan_front_brake_thickness_mark());
		addReportItem(mUnderpanView, "后刹车片厚度（毫米）", "" + mReport.getUnderpan_back_brake_thickness());
		addReportItem(mUnderpanView, "后刹车片厚度（毫米）-备注", mReport.getUnderpan_back_brake_thickness_mark());
		addReportItem(mElectricView, "电瓶健康状况", mReport.getElectric_battery(), 3);
		addReportItem(mElectricView, "电瓶健康状况-备注", mReport.getElectric_battery_mark());
		addReportItem(mElectricView, "灯光状态（顶灯及脚部灯光）", mReport.getElectric_light(), 3);
		addReportItem(mElectricView, "灯光状态-备注", mReport.getElectric_light_mark());
		addReportItem(mElectricView, "发电机充电电压(V)", "" + mReport.getElectric_charge());
		addReportItem(mElectricView, "发电机充电电压(V)-备注", mReport.getElectric_charge_mark());
		addReportItem(mElectricView, "空调出风口温度(摄氏度)", "" + mReport.getElectric_air_conditioner_temperature());
		addReportItem(mElectricView, "空调出风口温度(摄氏度)-备注", mReport.getElectric_air_conditioner_temperature_mark());
		addReportItem(mElectricView, "天窗及导轨的工作状态", mReport.getElectric_root_guide_rail(), 3);
		addReportItem(mElectricView, "天窗及导轨的工作状态-备注", mReport.getElectric_root_guide_rail_mark());
		addReportItem(mElectricView, "音响、喇叭、报警器、倒车雷达状态", mReport.getElectric_ohters(), 3);
		addReportItem(mElectricView, "音响、喇叭、报警器、倒车雷达状态-备注", mReport.getElectric_ohters_mark());

		addReportItem(mCarBodyView, "前后雨刮及玻璃清洁度", mReport.getCarbody_wiper_glass(), 3);
		addReportItem(mCarBodyView, "前后雨刮及玻璃清洁度-备注", mReport.getCarbody_wiper_glass_mark());
		addReportItem(mCarBodyView, "雨刮液情况", mReport.getCarbody_wiper_liquid(), 3);
		addReportItem(mCarBodyView, "雨刮液情况-备注", mReport.getCarbody_wiper_liquid_mark());
		addReportItem(mCarBodyView, "检查座椅及开关工作、安全带状态", mReport.getCarbody_chair_belt_switch(), 3);
		addReportItem(mCarBodyView, "检查座椅及开关工作、安全带状态-备注", mReport.getCarbody_chair_belt_switch_mark());
		addReportItem(mCarBodyView, "遥控器状态", mReport.getCarbody_remoter(), 3);
		addReportItem(mCarBodyView, "遥控器状态-备注", mReport.getCarbody_remoter_mark());
		addReportItem(mCarBodyView, "检查门锁及玻璃升降功能", mReport.getCarbody_lock_window_updown(), 3);
		addReportItem(mCarBodyView, "检查门锁及玻璃升降功能-备注", mReport.getCarbody_lock_window_updown_mark());
		addReportItem(mCarBodyView, "检查润滑门铰链及门锁、玻璃导槽", mReport.getCarbody_lubricate(), 3);
		addReportItem(mCarBodyView, "检查润滑门铰链及门锁、玻璃导槽-备注", mReport.getCarbody_lubricate_mark());
		addReportItem(mCarBodyView, "电脑检查整车电器系统", mReport.getCarbody_electrical_system(), 3);
		addReportItem(mCarBodyView, "电脑检查整车电器系统-备注", mReport.getCarbody_electrical_system_mark());
	}

	// 根据检查状态来决定显示内容
	private void initByStatus(int status, Report mReport) {
		// Picks the sections by status. For example, status 1 or 2 shows only the body panels and
		// first photos; 3 shows only the second-inspection sections, second photos and
		// explanation; 4 shows everything without calling initButtons.
		switch (status) {
			case STATUS_FIRST:
			case STATUS_2:
				initCarSurface();
				initGridView(mFirstGridView, mReport.getImgs_path_first()); // 第一次报告
				initButtons();
				break;
			case STATUS_SECOND_UNCONFIRM:
				initCarOthers();
				initGridView(mSecondGridView, mReport.getImgs_path_second()); // 第二次
				initIllustrate();
				initButtons();
				break;
			case STATUS_SECOND_CONFIRM:
				initCarSurface();
				initGridView(mFirstGridView, mReport.getImgs_path_first()); // 第一次报告
				initCarOthers();
				initGridView(mSecondGridView, mReport.getImgs_path_second()); // 第二次
				initIllustrate();
				break;

			// Any other status, including 0, shows every section and also calls initButtons.
			default:
				initCarSurface();
				initGridView(mFirstGridView, mReport.getImgs_path_first()); // 第一次报告
				initCarOthers();
				initGridView(mSecondGridView, mReport.getImgs_path_second()); // 第二次
				initIllustrate();
				initButtons();
				break;
		}
	}

	private void initButtons() {
	}

	/**
	 * Launches the report screen for a result. The caller passes a weak reference, and nothing
	 * happens if that activity has already been collected.
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference, Report mReport) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ReportActivity.class);
			intent.putExtra("report", mReport);
			// Request code 100 is what the caller should match in onActivityResult; a successful
			// confirm or doubt returns result code 200.
			mActivity.startActivityForResult(intent, 100);
			// Must follow startActivityForResult so that the slide-in animation applies to this
			// transition.
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Both buttons go through this listener as registered in initWindow; each click sends a new
	 * request, and a repeated tap sends it again.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.report_confirm_btn:
				startAgreenOrderInfo();
				break;
			case R.id.report_doubt_btn:
				startUnAgreenOrderInfo();
				break;
			default:
				break;
		}
	}

	/**
	 * Receives the reply of retriveReportListNew. The reply is checked by BaseActivity's
	 * handleObjResult before the report is used.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		ResponseResult result;
		switch (msg.what) {
			case MSG_WHAT_REPORT:
				// Dismissed before validation so the spinner closes even when handleObjResult
				// rejects the reply.
				waitDialog.dismiss();
				result = (ResponseResult) msg.obj;
				if (handleObjResult(result)) {
					waitDialog.dismiss();
					if (result != null && result.getResult() != null) {
						// The server report replaces the intent copy, so the status set in
						// onCreate is discarded here.
						mReport = (Report) result.getResult();
						// Same visibility rule as in retriveReportList: buttons are shown unless
						// the status is 2 or 4.
						if (mReport.getStatus() != STATUS_2 && mReport.getStatus() != STATUS_SECOND_CONFIRM) mBtnsLayout.setVisibility(View.VISIBLE);
						else mBtnsLayout.setVisibility(View.GONE);
						initByStatus(mReport.getStatus(), mReport);
					}
				}
				break;
			default:
				break;
		}
		return false;
	}
}
