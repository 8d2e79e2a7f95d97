/*
 * Collects the car brand, series, model and mileage that a home-maintenance booking needs, then
 * hands them to BookingServiceActivity. The car starts from the one stored on DataManager's
 * credential entity. Each of the three rows opens ChooseCarInfoActivity with request code 1, 2 or
 * 3. onActivityResult then swaps in the returned CarModelX and rewrites all three labels. The
 * series and model rows stay closed until the label before them has text. Submit needs a non-zero
 * car model id and, unless type is 1, a mileage entry.
 */
package com.torrolio.xiaomingcar.activity.gohome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.CannotFindCarActivity;
import com.torrolio.xiaomingcar.activity.ChooseCarInfoActivity;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.vo.GoodsEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;

public class BookingCarInfoActivity extends Activity implements View.OnClickListener{
	private LinearLayout layout_name,layout_car_series,layout_type,layout_licheng;
	private WaitProgressDialog waitDialog;
	private EditText ed_licheng;
	private TextView tv_man_service, tv_name,tv_car_series,tv_type;
	/**
	 * onActivityResult treats an OK result under this value like one from the brand picker, which
	 * also uses request code 1.
	 */
	public static final int REQUEST_CODE_CANNOT_FIND_CAR = 1;
	private NavigationBar nav;
	private GoodsEntity mGoodsEntity = null;
	private String branch = null;
	/**
	 * Null until a credential car or a picker result supplies one; submit refuses to go on while
	 * it is null or its model id is 0.
	 */
	private CarModelX carModelX = null;
	private int licheng = 0;
	/**
	 * Comes from the "type" extra, defaulting to 0; when it is 1 the mileage row is hidden and
	 * submit skips the mileage check.
	 */
	private int type =0;
	private View mCannotFindMyCarView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_booking_car_info);
		initViews();
		initDatas();
	}

	/**
	 * With no credential entity, carModelX stays null and the labels keep their layout text.
	 */
	private void initDatas() {
		carModelX = null;
		if(DataManager.getInstance().getCredentialEntity() != null){
			carModelX = DataManager.getInstance().getCredentialEntity().getCar();
		}
		initCarInfo(carModelX);
	}
	/**
	 * A null car leaves all three labels untouched; a car with a null field blanks only that
	 * field's label.
	 */
	private void initCarInfo(CarModelX mCarModelX){
		if(mCarModelX != null){
			if(mCarModelX!=null && mCarModelX.getBrand()!=null){
				tv_name.setText(mCarModelX.getBrand());
			}else
				tv_name.setText("");
			
			if(mCarModelX!=null && mCarModelX.getSeries()!=null){
				tv_car_series.setText(mCarModelX.getSeries());
			}else
				tv_car_series.setText("");
			
			if(mCarModelX!=null && mCarModelX.getModel()!=null){
				tv_type.setText(mCarModelX.getModel());
			}else
				tv_type.setText("");
		}
	}
	private void initViews() {
		nav = (NavigationBar)findViewById(R.id.nav);
		nav.setTitle("上门保养");
		NavigationBar.Listener listener = new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int buttonId) {
				if (buttonId == NavigationBar.LEFT_VIEW) {
					finish();
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);
		type = getIntent().getIntExtra("type", 0);
		layout_licheng = (LinearLayout)findViewById(R.id.layout_licheng);
		// Hiding the row must be matched by the type check in onClick; otherwise submit would
		// demand mileage the user cannot enter.
		if(type ==1){
			layout_licheng.setVisibility(View.GONE);
		}
		
		layout_name =(LinearLayout)findViewById(R.id.layout_name);
		layout_car_series = (LinearLayout)findViewById(R.id.layout_car_series);
		layout_type = (LinearLayout)findViewById(R.id.layout_type);
		mCannotFindMyCarView = findViewById(R.id.cannot_find_my_car);
		
		layout_name.setOnClickListener(this);
		layout_car_series.setOnClickListener(this);
		layout_type.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		mCannotFindMyCarView.setOnClickListener(this);
		
		ed_licheng =(EditText)findViewById(R.id.ed_licheng);
		tv_man_service = (TextView) findViewById(R.id.tv_man_service);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_car_series = (TextView)findViewById(R.id.tv_car_series);
		tv_type = (TextView)findViewById(R.id.tv_type);
		
	}
	
	/**
	 * Does nothing if the caller has already been collected. It starts the screen with plain
	 * startActivity, so the caller gets no request code back.
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference,int type){
		Activity mActivity = mReference.get();
		if(mActivity!=null){
			Intent intent = new Intent(mActivity, BookingCarInfoActivity.class);
			intent.putExtra("type", type);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}

	@Override
	public void finish() {
		super.finish();
		// Right-push animations mirror the left-push used on entry.
		overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_name:
			// The current car is passed along so the picker can start from it; the result returns
			// under request code 1.
			ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this),1,carModelX,1);
			break;
			
		case R.id.layout_car_series:
			// The gate reads the label text rather than carModelX, so a brand loaded from the
			// credential also opens this row.
			if(tv_name.getText().toString().length()>0){
				ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this),2,carModelX,2);
			}else{
				Toast.makeText(this, "请先选择车辆品牌", Toast.LENGTH_LONG).show();
			}
			break;
			
		case R.id.layout_type:
			if(tv_car_series.getText().toString().length()>0){
				ChooseCarInfoActivity.enterActivity4Result(new WeakReference<Activity>(this),3,carModelX,3);
			}else{
				Toast.makeText(this, "请先选择车系", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_submit:
			if(carModelX == null ||  carModelX.getCar_model_id() == 0){
				Toast.makeText(this, "请填写完整车辆信息！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only an empty field is rejected here; any non-empty text goes on to parsing.
			if(type != 1 && (ed_licheng.getText() ==null || ed_licheng.getText().toString().equals(""))){
				Toast.makeText(this, "请填写里程！", Toast.LENGTH_SHORT).show();
			}else{
				// Reset first so that a value that does not parse still proceeds as 0. That covers
				// non-digits, numbers beyond int range, such as "99999999999", and the hidden
				// mileage row of type 1.
				licheng = 0;
				try{
					 // "12000" gives 12000, and "-5" parses to -5, which is passed on as is.
					 licheng=Integer.parseInt(ed_licheng.getText().toString());
				}catch(Exception e){
					
				}
				// Passes carModelX by reference with the parsed mileage.
				BookingServiceActivity.enterActivity4Result(new WeakReference<Activity>(this),carModelX,licheng);
				
			}
			
			break;
		case R.id.cannot_find_my_car:
			CannotFindCarActivity.enterActivity4Result(
					new WeakReference<Activity>(this), 
					REQUEST_CODE_CANNOT_FIND_CAR);
			break;
			
		default:
			break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results leave the car and labels as they were.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1 || requestCode == 2 || requestCode == 3){
				CarModelX mCarModelX = (CarModelX)data.getSerializableExtra("CarModelX");
				// A missing extra keeps the previous car, but the labels below are still rewritten
				// from it.
				if(mCarModelX != null){
					carModelX = mCarModelX;
				}
				if(carModelX!=null && carModelX.getBrand()!=null){
					tv_name.setText(carModelX.getBrand());
				}else
					tv_name.setText("");
				
				if(carModelX!=null && carModelX.getSeries()!=null){
					tv_car_series.setText(carModelX.getSeries());
				}else
					tv_car_series.setText("");
				
				if(carModelX!=null && carModelX.getModel()!=null){
					tv_type.setText(carModelX.getModel());
				}else
					tv_type.setText("");
			}
		}
	}

}
