/*
 * Lets the user build a home-maintenance booking from ten service rows, each a checkbox with a
 * name and a material price, and shows a running labour total. On start it reads the car model and
 * mileage from the launching intent, asks the server for care advice and fills the rows from the
 * reply. Rows can then be toggled, or replaced by picking an item in ChooseGoodsInfoActivity,
 * whose result comes back through onActivityResult. Each row's GoodsEntity lives in its checkbox
 * tag, which is the shared state that the recalculation, the result handler and the submit step
 * all read. Submitting collects the checked entities, appends a labour-cost entry and hands the
 * list to SubmitServiceActivity.
 */
package com.torrolio.xiaomingcar.activity.gohome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.ChooseCarInfoActivity;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.GoodsEntity;
import com.torrolio.xiaomingcar.vo.ServiceWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上门保养预约
 */

public class BookingServiceActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Ten form rows: row n is cb_name n, tv_name n and tv_price n. The tag on cb_name n holds that
	 * row's GoodsEntity, and every other method reads it back from there rather than from a
	 * separate list.
	 */
	private CheckBox cb_name1,cb_name2,cb_name3,cb_name4,cb_name5,cb_name6,cb_name7,
					cb_name8,cb_name9,cb_name10;
	private TextView tv_name1,tv_name2,tv_name3,tv_name4,tv_name5,tv_name6,tv_name7,
						tv_name8,tv_name9,tv_name10;
	private EditText ed_licheng;
	/**
	 * Labour total, written only by countManServicePrice as "￥" plus a double; the submit step
	 * strips the first character and parses the rest.
	 */
	private TextView tv_man_service;
	/**
	 * Material price per row, always written as "￥" followed by the double, e.g. 35.5 is shown as
	 * "￥35.5".
	 */
	private TextView tv_price1,tv_price2,tv_price3,tv_price4,tv_price5,tv_price6,tv_price7,
						tv_price8,tv_price9,tv_price10;
	/**
	 * Row number, 1 to 10, of the most recent chooser launch, passed to ChooseGoodsInfoActivity;
	 * results are matched back to rows by request code, not by this field.
	 */
	private int groupId = 0;
	/**
	 * Set to the service entity from the advice reply, but countManServicePrice reuses it as
	 * scratch, so after any recalculation it holds row 1's tag.
	 */
	private  GoodsEntity mGoodsEntity = null;
	private CarModelX carModelX = null;
	/**
	 * Mileage from the intent, sent as the kilometers parameter and passed on to the submit
	 * screen.
	 */
	private int licheng = 0;
	private NavigationBar                 nav;
	/**
	 * Created for each advice request and dismissed in both its success and error callbacks.
	 */
	private WaitProgressDialog            waitDialog;
	/**
	 * Copied from carModelX in initDatas and passed to every goods-chooser launch.
	 */
	private int car_model_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window title is removed so the custom NavigationBar serves as the header.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_booking_service);
		// initViews must run first, because the advice request started by initDatas writes into
		// the view fields once it answers.
		initViews();
		initDatas();
	}

	private void initDatas() {
		// Reads the extras that enterActivity4Result stores under "CarModelX" and "licheng"; both
		// must be present before retriveServiceInfo builds its parameters.
		carModelX = (CarModelX) getIntent().getSerializableExtra("CarModelX");
		licheng = getIntent().getExtras().getInt("licheng");
        car_model_id = carModelX.getCar_model_id();
		retriveServiceInfo();
	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("上门保养");
		NavigationBar.Listener listener = new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int btn) {
				// Only the left button is shown, and it closes the screen.
				if (btn == NavigationBar.LEFT_VIEW) {
					BookingServiceActivity.this.finish();
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);
		// Only the submit button and the ten row layouts use this class as click listener;
		// checkbox state changes reach it through onCheckedChanged instead.
		findViewById(R.id.btn_submit).setOnClickListener(this);
		cb_name1 = (CheckBox) findViewById(R.id.cb_name1);
		cb_name2 = (CheckBox) findViewById(R.id.cb_name2);
		cb_name3 = (CheckBox) findViewById(R.id.cb_name3);
		cb_name4 = (CheckBox) findViewById(R.id.cb_name4);
		cb_name5 = (CheckBox) findViewById(R.id.cb_name5);
		cb_name6 = (CheckBox) findViewById(R.id.cb_name6);
		cb_name7 = (CheckBox) findViewById(R.id.cb_name7);
		cb_name8 = (CheckBox) findViewById(R.id.cb_name8);
		cb_name9 = (CheckBox) findViewById(R.id.cb_name9);
		cb_name10 = (CheckBox) findViewById(R.id.cb_name10);
		
		// Every check change, whether made by the user or by setChecked in code, runs
		// countManServicePrice through onCheckedChanged.
		cb_name1.setOnCheckedChangeListener(this);
		cb_name2.setOnCheckedChangeListener(this);
		cb_name3.setOnCheckedChangeListener(this);
		cb_name4.setOnCheckedChangeListener(this);
		cb_name5.setOnCheckedChangeListener(this);
		cb_name6.setOnCheckedChangeListener(this);
		cb_name7.setOnCheckedChangeListener(this);
		cb_name8.setOnCheckedChangeListener(this);
		cb_name9.setOnCheckedChangeListener(this);
		cb_name10.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout_name1).setOnClickListener(this);
		findViewById(R.id.layout_name2).setOnClickListener(this);
		findViewById(R.id.layout_name3).setOnClickListener(this);
		findViewById(R.id.layout_name4).setOnClickListener(this);
		findViewById(R.id.layout_name5).setOnClickListener(this);
		findViewById(R.id.layout_name6).setOnClickListener(this);
		findViewById(R.id.layout_name7).setOnClickListener(this);
		findViewById(R.id.layout_name8).setOnClickListener(this);
		findViewById(R.id.layout_name9).setOnClickListener(this);
		findViewById(R.id.layout_name10).setOnClickListener(this);
		
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_name3 = (TextView) findViewById(R.id.tv_name3);
		tv_name4 = (TextView) findViewById(R.id.tv_name4);
		tv_name5 = (TextView) findViewById(R.id.tv_name5);
		tv_name6 = (TextView) findViewById(R.id.tv_name6);
		tv_name7 = (TextView) findViewById(R.id.tv_name7);
		tv_name8 = (TextView) findViewById(R.id.tv_name8);
		tv_name9 = (TextView) findViewById(R.id.tv_name9);
		tv_name10 = (TextView) findViewById(R.id.tv_name10);
		
		// Checking one of the first five items opens the item chooser instead of checking it directly
		cb_name1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_name1.isChecked()) {
					// Unchecking here also fires onCheckedChanged, so the total drops this row
					// before the chooser opens.
					cb_name1.setChecked(false);
					groupId = 1;
					ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                            BookingServiceActivity.this), 4, groupId, car_model_id, 5);
				}
			}
		});
		cb_name2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_name2.isChecked()) {
					cb_name2.setChecked(false);
					groupId = 2;
					ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                            BookingServiceActivity.this), 4, groupId, car_model_id, 6);
				}
			}
		});
		cb_name3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_name3.isChecked()) {
					cb_name3.setChecked(false);
					groupId = 3;
					ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                            BookingServiceActivity.this), 4, groupId, car_model_id, 7);
				}
			}
		});
		cb_name4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_name4.isChecked()) {
					cb_name4.setChecked(false);
					groupId = 4;
					ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                            BookingServiceActivity.this), 4, groupId, car_model_id, 8);
				}
			}
		});
		cb_name5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cb_name5.isChecked()) {
					cb_name5.setChecked(false);
					groupId = 5;
					ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                            BookingServiceActivity.this), 4, groupId, car_model_id, 9);
				}
			}
		});
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price3 = (TextView) findViewById(R.id.tv_price3);
		tv_price4 = (TextView) findViewById(R.id.tv_price4);
		tv_price5 = (TextView) findViewById(R.id.tv_price5);
		tv_price6 = (TextView) findViewById(R.id.tv_price6);
		tv_price7 = (TextView) findViewById(R.id.tv_price7);
		tv_price8 = (TextView) findViewById(R.id.tv_price8);
		tv_price9 = (TextView) findViewById(R.id.tv_price9);
		tv_price10 = (TextView) findViewById(R.id.tv_price10);
		ed_licheng = (EditText) findViewById(R.id.ed_licheng);
		tv_man_service = (TextView) findViewById(R.id.tv_man_service);
	}

	/**
	 * Starts this screen from the activity held in the weak reference; if that activity has
	 * already been collected, nothing happens. The extra keys must stay in step with initDatas,
	 * and the slide-left transition pairs with the slide-right one in finish.
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference,
                                            CarModelX mCarModelX, int licheng) {
		final Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent mIntent = new Intent(mActivity, BookingServiceActivity.class);
			mIntent.putExtra("CarModelX", mCarModelX);
			mIntent.putExtra("licheng", licheng);
			mActivity.startActivity(mIntent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	@Override
	public void finish() {
		// Every close, including the navigation bar's back button, plays the slide-right
		// transition after the base finish.
		super.finish();
		this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// These three cases open ChooseCarInfoActivity with request codes 1, 2 and 3, while
		// onActivityResult acts only on codes 5 to 14.
		case R.id.layout_name:
			ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(BookingServiceActivity.this), 
					1, carModelX, 1);
			break;
		case R.id.layout_car_series:
			ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(BookingServiceActivity.this), 
					2, carModelX, 2);
			break;
		case R.id.layout_type:
			ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(BookingServiceActivity.this), 
					3, carModelX, 3);
			break;
		case R.id.btn_submit:
			// A row is sent only if it is checked and its tagged entity has a non-empty group
			// name, so a checked row that was never filled from the server or the chooser is left
			// out.
			ArrayList<GoodsEntity> list = new ArrayList<GoodsEntity>();
			if(cb_name1.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name1.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name1.getTag());
				}
			} 
			if(cb_name2.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name2.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name2.getTag());
				}
			} 
			if(cb_name3.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name3.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name3.getTag());
				}
			} 
			if(cb_name4.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name4.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name4.getTag());
				}
			} 
			if(cb_name5.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name5.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name5.getTag());
				}
			} 
			if(cb_name6.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name6.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name6.getTag());
				}
			} 
			if(cb_name7.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name7.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name7.getTag());
				}
			} 
			if(cb_name8.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name8.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name8.getTag());
				}
			} 
			if(cb_name9.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name9.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name9.getTag());
				}
			} 
			if(cb_name10.isChecked()) {
				GoodsEntity mGoodsEntity = (GoodsEntity) cb_name10.getTag();
				if(mGoodsEntity != null && !StringUtil.isEmpt(mGoodsEntity.getGroupName())) {
					list.add((GoodsEntity) cb_name10.getTag());
				}
			} 

			// With no qualifying row the user is asked to choose a service item and nothing is
			// submitted; the labour entry is added only after this check, so it never counts
			// toward the size.
			if (list.size() == 0) {
				Toast.makeText(BookingServiceActivity.this, "请选择服务项目", Toast.LENGTH_SHORT).show();
				return;
			}
			// Labour cost is appended as an extra entry, parsed from the shown price without the currency sign
			GoodsEntity mServiceEntity = new GoodsEntity();
			mServiceEntity.setGroupName("人工费用");
			mServiceEntity.setId(0);
			// substring(1) drops the leading "￥", e.g. "￥80.0" parses to 80.0; this relies on
			// countManServicePrice having already written the text in that format.
			mServiceEntity.setPay_material(Double.parseDouble(tv_man_service.getText().toString().substring(1)));
			list.add(mServiceEntity);
			// The labour entry comes last in the list, after the qualifying rows in order 1 to 10.
			SubmitServiceActivity.enterActivity4Result(new WeakReference<Activity>(BookingServiceActivity.this), 
					list, 4, carModelX, licheng);
			break;
			
		// Tapping a row layout opens the chooser whatever the checkbox state. The last argument, 5
		// up to 14 for rows 1 to 10, matches the request code that onActivityResult maps back to
		// the row.
		case R.id.layout_name1:
			groupId = 1;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                    BookingServiceActivity.this), 4, groupId, car_model_id, 5);
			break;
		case R.id.layout_name2:
			groupId = 2;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 4, groupId, car_model_id, 6);
			break;
		case R.id.layout_name3:
			groupId = 3;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 4, groupId, car_model_id, 7);
			break;
		case R.id.layout_name4:
			groupId = 4;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 4, groupId, car_model_id, 8);
			break;
		case R.id.layout_name5:
			groupId = 5;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 5, groupId, car_model_id, 9);
			break;
		case R.id.layout_name6:
			groupId = 6;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                    BookingServiceActivity.this), 6, groupId, car_model_id, 10);
			break;
		case R.id.layout_name7:
			groupId = 7;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 7, groupId, car_model_id, 11);
			break;
		case R.id.layout_name8:
			groupId = 8;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
                    BookingServiceActivity.this), 8, groupId, car_model_id, 12);
			break;
		case R.id.layout_name9:
			groupId = 9;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 9, groupId, car_model_id, 13);
			break;
		case R.id.layout_name10:
			groupId = 10;
			ChooseGoodsInfoActivity.enterActivity4Result(new WeakReference<Activity>(
					BookingServiceActivity.this), 10, groupId, car_model_id, 14);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes nothing. For an OK result, request code 4 + n refills row n,
		// e.g. code 9 refills row 5, with the returned entity's group name and material price, and
		// then checks the row.
		if(resultCode == RESULT_OK && requestCode == 5) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			// The tag is set before setChecked so the recalculation fired by the check change sums
			// this entity's pay_work. If the box is already checked, setChecked(true) fires no
			// change, so the total is recomputed once more at the end.
			cb_name1.setTag(mGoodsEntity);
			tv_name1.setText(mGoodsEntity.getGroupName());
			tv_price1.setText("￥"+mGoodsEntity.getPay_material());
			cb_name1.setChecked(true);
		} 
		
		if(resultCode == RESULT_OK && requestCode == 6) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name2.setTag(mGoodsEntity);
			tv_name2.setText(mGoodsEntity.getGroupName());
			tv_price2.setText("￥"+mGoodsEntity.getPay_material());
			cb_name2.setChecked(true);
		} 
		
		if(resultCode == RESULT_OK && requestCode == 7) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name3.setTag(mGoodsEntity);
			tv_name3.setText(mGoodsEntity.getGroupName());
			tv_price3.setText("￥"+mGoodsEntity.getPay_material());
			cb_name3.setChecked(true);
		} 
		
		if(resultCode == RESULT_OK && requestCode == 8) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name4.setTag(mGoodsEntity);
			tv_name4.setText(mGoodsEntity.getGroupName());
			tv_price4.setText("￥"+mGoodsEntity.getPay_material());
			cb_name4.setChecked(true);
		}
		
		if(resultCode == RESULT_OK && requestCode == 9) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name5.setTag(mGoodsEntity);
			tv_name5.setText(mGoodsEntity.getGroupName());
			tv_price5.setText("￥"+mGoodsEntity.getPay_material());
			cb_name5.setChecked(true);
		}

		if(resultCode == RESULT_OK && requestCode == 10) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name6.setTag(mGoodsEntity);
			tv_name6.setText(mGoodsEntity.getGroupName());
			tv_price6.setText("￥"+mGoodsEntity.getPay_material());
			cb_name6.setChecked(true);
		}
		
		if(resultCode == RESULT_OK && requestCode == 11) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name7.setTag(mGoodsEntity);
			tv_name7.setText(mGoodsEntity.getGroupName());
			tv_price7.setText("￥"+mGoodsEntity.getPay_material());
			cb_name7.setChecked(true);
		}
		
		if(resultCode == RESULT_OK && requestCode == 12) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name8.setTag(mGoodsEntity);
			tv_name8.setText(mGoodsEntity.getGroupName());
			tv_price8.setText("￥"+mGoodsEntity.getPay_material());
			cb_name8.setChecked(true);
		}
		
		if(resultCode == RESULT_OK && requestCode == 13) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name9.setTag(mGoodsEntity);
			tv_name9.setText(mGoodsEntity.getGroupName());
			tv_price9.setText("￥"+mGoodsEntity.getPay_material());
			cb_name9.setChecked(true);
		}
		
		if(resultCode == RESULT_OK && requestCode == 14) {
			GoodsEntity mGoodsEntity = (GoodsEntity) data.getSerializableExtra("GoodsEntity");
			cb_name10.setTag(mGoodsEntity);
			tv_name10.setText(mGoodsEntity.getGroupName());
			tv_price10.setText("￥"+mGoodsEntity.getPay_material());
			cb_name10.setChecked(true);
		}
		if (resultCode == RESULT_OK && requestCode >= 5 && requestCode <= 14) {
			countManServicePrice();
		}
	}
	
	private void retriveServiceInfo() {
		// Builds a POST whose parameters HttpNewUtils.mergeUrlParams merges into the URL:
		// carModelId only when carModelX is set, and always kilometers, e.g. licheng 5000 sends
		// kilometers 5000.
		RequestQueue mQueue = MyApplication.getRequestQueue(BookingServiceActivity.this); 
		HashMap<String,String> params = new HashMap<String,String>();
		if (carModelX != null) {
			params.put("carModelId", String.valueOf(carModelX.getCar_model_id()));
		}
		params.put("kilometers", String.valueOf(licheng));
		String url = "http://carcare.example/User?actionType=SearchCareAdvise";
		// The dialog is shown before the request is queued, so it covers the whole wait.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<ServiceWrapperEntity> mGsonRequest = new GsonRequest<ServiceWrapperEntity>(Request.Method.POST,
				HttpNewUtils.mergeUrlParams(url, params), ServiceWrapperEntity.class, new Response.Listener<ServiceWrapperEntity>() {

			@Override
			public void onResponse(ServiceWrapperEntity response) {
				// The reply's value list fills rows 1 to 10 by position only when it has exactly
				// ten entries; any other size leaves the rows as they were, and the dialog is
				// still dismissed.
				ArrayList<GoodsEntity> list = response.getResult().getValue();
				mGoodsEntity = response.getResult().getService();
				if (list != null && list.size() == 10) {
					cb_name1.setText(list.get(0).getCare_project_name());
					tv_name1.setText(list.get(0).getGroupName());
					tv_price1.setText("￥"+list.get(0).getPay_material());
					// The tag is set before setChecked, so a recalculation fired by the check
					// finds this row's entity already in place.
					cb_name1.setTag(list.get(0));
					cb_name1.setChecked(list.get(0).isChecked());
					
					cb_name2.setText(list.get(1).getCare_project_name());
					tv_name2.setText(list.get(1).getGroupName());
					tv_price2.setText("￥"+list.get(1).getPay_material());
					cb_name2.setTag(list.get(1));
					cb_name2.setChecked(list.get(1).isChecked());
					
					cb_name3.setText(list.get(2).getCare_project_name());
					tv_name3.setText(list.get(2).getGroupName());
					tv_price3.setText("￥"+list.get(2).getPay_material());
					cb_name3.setTag(list.get(2));
					cb_name3.setChecked(list.get(2).isChecked());
					
					cb_name4.setText(list.get(3).getCare_project_name());
					tv_name4.setText(list.get(3).getGroupName());
					tv_price4.setText("￥"+list.get(3).getPay_material());
					cb_name4.setTag(list.get(3));
					cb_name4.setChecked(list.get(3).isChecked());
					
					cb_name5.setText(list.get(4).getCare_project_name());
					tv_name5.setText(list.get(4).getGroupName());
					tv_price5.setText("￥"+list.get(4).getPay_material());
					cb_name5.setTag(list.get(4));
					cb_name5.setChecked(list.get(4).isChecked());
					
					cb_name6.setText(list.get(5).getCare_project_name());
					tv_name6.setText(list.get(5).getGroupName());
					tv_price6.setText("￥"+list.get(5).getPay_material());
					cb_name6.setTag(list.get(5));
					cb_name6.setChecked(list.get(5).isChecked());
					
					cb_name7.setText(list.get(6).getCare_project_name());
					tv_name7.setText(list.get(6).getGroupName());
					tv_price7.setText("￥"+list.get(6).getPay_material());
					cb_name7.setTag(list.get(6));
					cb_name7.setChecked(list.get(6).isChecked());
					
					cb_name8.setText(list.get(7).getCare_project_name());
					tv_name8.setText(list.get(7).getGroupName());
					tv_price8.setText("￥"+list.get(7).getPay_material());
					cb_name8.setTag(list.get(7));
					cb_name8.setChecked(list.get(7).isChecked());
					
					cb_name9.setText(list.get(8).getCare_project_name());
					tv_name9.setText(list.get(8).getGroupName());
					tv_price9.setText("￥"+list.get(8).getPay_material());
					cb_name9.setTag(list.get(8));
					cb_name9.setChecked(list.get(8).isChecked());
					
					cb_name10.setText(list.get(9).getCare_project_name());
					tv_name10.setText(list.get(9).getGroupName());
					tv_price10.setText("￥"+list.get(9).getPay_material());
					cb_name10.setTag(list.get(9));
					cb_name10.setChecked(list.get(9).isChecked());
					
					// The per-row setChecked calls recalculate only when a state actually changes,
					// so this final call makes the total reflect all ten new tags.
					countManServicePrice();
				}
				waitDialog.dismiss();
			}
		}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// On any request error the rows keep whatever they showed before, and only
						// the dialog is closed.
						waitDialog.dismiss();
					}
				});
		mQueue.add(mGsonRequest);
	}
	
	// Sums the labour cost of the checked items, raised to the minimum labour cost of the first item
	private void countManServicePrice() {
		// Precondition: every checked row carries a tag, since getPay_work is called on it.
		// Unchecked rows add nothing, so with no rows checked the sum starts at 0 before the
		// minimum is applied.
		double manServicePrice = 0;
		if (cb_name1.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name1.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name2.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name2.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name3.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name3.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name4.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name4.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name5.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name5.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name6.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name6.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name7.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name7.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name8.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name8.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name9.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name9.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		if (cb_name10.isChecked()) {
			mGoodsEntity = (GoodsEntity) cb_name10.getTag();
			manServicePrice = manServicePrice + mGoodsEntity.getPay_work();
		}
		// The minimum is read from row 1's entity, whether or not that row is checked; without
		// that tag (no advice loaded) no minimum applies. For example, checked pay_work of
		// 30 + 20 = 50 against a minimum of 80 shows "￥80.0".
		mGoodsEntity = (GoodsEntity) cb_name1.getTag();
		if (mGoodsEntity != null && manServicePrice < mGoodsEntity.getMin_pay_work()) {
			manServicePrice = mGoodsEntity.getMin_pay_work();
		}
		// The result is written as "￥" plus the double, the format the submit step parses back.
		tv_man_service.setText("￥"+manServicePrice);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Runs for every check change, including those made by setChecked in onActivityResult, in
		// the advice reply and in the row 1 to 5 click listeners.
		countManServicePrice();
	}
}
