/*
 * Lets the user pick a car in one of three modes set by the CHOOSE_TYPE extra: a brand, a series
 * within a brand, or a model within a brand and series. initViews reads the mode and the incoming
 * CarModelX and starts the matching POST request. Each response appends rows to list and refreshes
 * MyListAdapter. In brand mode the rows are also copied into mLabelList, sorted by first letter
 * and interleaved with letter header rows, and letterIndexMap lets the side letter bar jump to
 * each header. Tapping a row returns it with RESULT_OK.
 */
package com.torrolio.xiaomingcar.activity;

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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.vo.CarInfoWrapperEntity;
import com.torrolio.xiaomingcar.vo.CarModelX;
import com.torrolio.xiaomingcar.widget.MyLetterListView;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 选择车型界面
 * 
 */
public class ChooseCarInfoActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Intent extra key for the mode: one of CAR_BARND, CAR_SERIES or CAR_TYPE. A missing extra
	 * means brand mode.
	 */
	public static final String CHOOSE_TYPE = "CHOOSE_TYPE";
	public static final String GOUPID = "GOUPID";

	public static final int CAR_BARND = 1;
	public static final int CAR_SERIES = 2;
	public static final int CAR_TYPE = 3;

	private NavigationBar nav;

	private WaitProgressDialog waitDialog;

	/**
	 * The selection passed in by the caller. Series mode filters by its brand, and model mode by
	 * its brand and series.
	 */
	private CarModelX mCarModelX = null;
	private ListView listView;
	private int groupId;
	private int type;
	/**
	 * Rows from the server in response order; series and model modes show this list directly.
	 */
	private ArrayList<CarModelX> list = new ArrayList<CarModelX>();
	private MyListAdapter mMyListAdapter;
	private TextView mTouchToastTextView;
	private MyLetterListView mLetterListView;
	private MyLetterListView.OnTouchingLetterChangedListener mLetterListener;
	/**
	 * Maps a letter from LABELS to the adapter position of that letter's header row in mLabelList.
	 */
	private HashMap<String, Integer> letterIndexMap = new HashMap<String, Integer>();

	/**
	 * The list shown in brand mode: the brands sorted, with a header row before each run of the
	 * same first letter.
	 */
	private ArrayList<CarModelX> mLabelList = new ArrayList<CarModelX>();

	public static final String[] LABELS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_car_info);
		initViews();
	}

	private void initViews() {
		type = getIntent().getIntExtra(CHOOSE_TYPE, CAR_BARND);
		mCarModelX = (CarModelX) getIntent()
				.getSerializableExtra("CarModelX");
		groupId = getIntent().getIntExtra(GOUPID, 0);
		nav = (NavigationBar) findViewById(R.id.nav);
		mTouchToastTextView = (TextView) findViewById(R.id.list_pick_touch_toast);
		mLetterListView = (MyLetterListView) findViewById(R.id.list_pick_letter);

		mLetterListener = new LetterListViewListener();
		mLetterListView.setOnTouchingLetterChangedListener(mLetterListener);

		// Only brand mode shows the letter bar here. Series mode sends no request when there is no
		// brand, which leaves the list empty, and an unknown mode value only sets a title.
		if (type == CAR_BARND) {
			nav.setTitle("选择品牌");
			mLetterListView.setVisibility(View.VISIBLE);
			retriveCarBrand();
		} else if (type == CAR_SERIES) {
			nav.setTitle("选择车系");
			if (mCarModelX != null && mCarModelX.getBrand() != null)
				retriveCarSeries(mCarModelX.getBrand());
		} else if (type == CAR_TYPE) {
			nav.setTitle("选择车型");
			retriveCarModelX(mCarModelX);
		} else {
			nav.setTitle("请选择商品品牌");
		}

		NavigationBar.Listener listener = new NavigationBar.Listener() {
			public void onButtonClick(int button) {
				if (button == NavigationBar.LEFT_VIEW)
					finish();
			}
		};

		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);

		listView = (ListView) findViewById(R.id.list);
		// The requests above start before the adapter exists. This works because Volley delivers
		// responses on the main thread, after initViews has returned.
		mMyListAdapter = new MyListAdapter();
		listView.setAdapter(mMyListAdapter);
		listView.setOnItemClickListener(this);
	}

	private void retriveCarBrand() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();

		String uri = "http://api.carapp.example/User?actionType=getCarBranch";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<CarInfoWrapperEntity> request = new GsonRequest<CarInfoWrapperEntity>(
				Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				CarInfoWrapperEntity.class,
				new Response.Listener<CarInfoWrapperEntity>() {

					@Override
					public void onResponse(CarInfoWrapperEntity response) {
						// A null response or result leaves both lists empty, but the dialog is
						// still dismissed.
						if (response == null || response.getResult() == null) {

						} else {
							list.addAll(response.getResult());
							// Must run after list is filled, because addLabels builds mLabelList
							// from it. Notifying afterwards makes getCount see the list with
							// headers.
							addLabels();
							mMyListAdapter.notifyDataSetChanged();
						}
						waitDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
					}
				});
		requestQueue.add(request);
	}

	private void retriveCarSeries(String brand) {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (brand != null)
			hashMap.put("brand", brand);

		String uri = "http://api.carapp.example/User?actionType=getCarSeries";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<CarInfoWrapperEntity> request = new GsonRequest<CarInfoWrapperEntity>(
				Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				CarInfoWrapperEntity.class,
				new Response.Listener<CarInfoWrapperEntity>() {

					@Override
					public void onResponse(CarInfoWrapperEntity response) {
						if (response.getResult() != null)
							list.addAll(response.getResult());
						mMyListAdapter.notifyDataSetChanged();
						waitDialog.dismiss();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
					}
				});
		requestQueue.add(request);
	}

	private void retriveCarModelX(CarModelX carModelX) {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if (carModelX != null && carModelX.getBrand() != null)
			hashMap.put("brand", carModelX.getBrand());
		if (carModelX != null && carModelX.getSeries() != null)
			hashMap.put("series", carModelX.getSeries());

		String uri = "http://api.carapp.example/User?actionType=getCarModel";
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		GsonRequest<CarInfoWrapperEntity> request = new GsonRequest<CarInfoWrapperEntity>(
				Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				CarInfoWrapperEntity.class,
				new Response.Listener<CarInfoWrapperEntity>() {

					@Override
					public void onResponse(CarInfoWrapperEntity response) {
						if (response.getResult() != null)
							list.addAll(response.getResult());
						mMyListAdapter.notifyDataSetChanged();
						waitDialog.dismiss();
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
	 * 
	 * @param requestCode
	 *            返回请求码
	 */
	public static void enterActivity4Result(
			WeakReference<Activity> mReference, int chooseType,
			CarModelX carModelX, int requestCode) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ChooseCarInfoActivity.class);
			intent.putExtra(CHOOSE_TYPE, chooseType);
			if (carModelX != null) {
				intent.putExtra("CarModelX", carModelX);
			}
			mActivity.startActivityForResult(intent, requestCode);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Brand mode is backed by the list with headers and the other modes by the raw list.
			// getItem, getView and onItemClick make the same choice, so positions line up.
			return type == CAR_BARND ? mLabelList.size() : list.size();
		}

		@Override
		public Object getItem(int position) {
			return type == CAR_BARND ? mLabelList.get(position) : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.item_car_info_view, null);
			CarModelX carModelX = type == CAR_BARND ? mLabelList.get(position) : list
					.get(position);
			TextView txt = (TextView) view.findViewById(R.id.txt);
			TextView txtLabel = (TextView) view.findViewById(R.id.txt_label);
			if (type == CAR_BARND) {
				// A row whose brand is the marker string is a header: it shows its letter in
				// txt_label and hides txt.
				if (carModelX.getBrand().equals("标签")) {
					txtLabel.setText(carModelX.getFirstLetter());
					txtLabel.setVisibility(View.VISIBLE);
					txt.setVisibility(View.GONE);
				} else {
					txt.setText(carModelX.getBrand());
					txtLabel.setVisibility(View.GONE);
					txt.setVisibility(View.VISIBLE);
				}
			} else if (type == CAR_SERIES) {
				txt.setText(carModelX.getSeries());
			} else if (type == CAR_TYPE) {
				txt.setText(carModelX.getModel());
			}

			return view;
		}
	}

	/**
	 * Example: the brands Audi (A), BMW (B) and Benz (B) sort to Audi, BMW, Benz. At i=0 an A
	 * header is inserted and A maps to 0. At i=1 Audi matches compare and is skipped. At i=2 BMW
	 * starts B, pointer moves to 1, B maps to 2 and a header is inserted, giving [A, Audi, B, BMW,
	 * Benz].
	 */
	private void addLabels() {
		mLabelList.addAll(list);
		// The comparator calls compareToIgnoreCase on getFirstLetter, so every brand needs a
		// non-null first letter.
		Collections.sort(mLabelList, new Comparator<CarModelX>() {
			@Override
			public int compare(CarModelX lhs, CarModelX rhs) {
				return lhs.getFirstLetter().compareToIgnoreCase(
						rhs.getFirstLetter());
			}
		});
		// Starts as a value that no first letter in A–Z matches, so the first row always gets a
		// header.
		String compare = "?";
		for (int i = 0, pointer = 0; i < mLabelList.size(); i++) {
			if (!compare.equals(mLabelList.get(i).getFirstLetter())) {
				// pointer only moves forward, which relies on the rows being sorted by letter. The
				// loop ends only when a LABELS entry matches.
				for (; !mLabelList.get(i).getFirstLetter()
						.equalsIgnoreCase(LABELS[pointer]);) {
					pointer++;
				}

				CarModelX label = new CarModelX();
				label.setFirstLetter(mLabelList.get(i).getFirstLetter());
				label.setBrand("标签");
				// i is taken before the insert, and it is the position the header occupies once
				// inserted.
				letterIndexMap.put(LABELS[pointer], i);
				compare = mLabelList.get(i).getFirstLetter();
				// Inserting at i shifts the current brand to i+1. The next pass finds its letter
				// equal to compare and moves on, so each letter gets exactly one header.
				mLabelList.add(i, label);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		CarModelX carModelX = null;
		if (type == CAR_BARND) {
			carModelX = mLabelList.get(position);
		} else {
			carModelX = list.get(position);
		}
		if (type == CAR_BARND) {
			// A tapped header still finishes with RESULT_OK, but its intent carries no "CarModelX"
			// extra.
			if (carModelX.getBrand().equals("标签")) {

			} else {
				if (mCarModelX == null)
					mCarModelX = new CarModelX();
				mCarModelX.setBrand(carModelX.getBrand());
				intent.putExtra("CarModelX", carModelX);
			}
		} else if (type == CAR_SERIES) {
			// Copies the brand from the incoming selection onto the chosen series row, so the
			// result carries both.
			carModelX.setBrand(mCarModelX.getBrand());
			intent.putExtra("CarModelX", carModelX);
		} else if (type == CAR_TYPE) {
			intent.putExtra("CarModelX", carModelX);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// letterIndexMap only has letters that brand mode actually filled. Touching any other
			// letter, or any letter in the other modes, shows the toast without scrolling.
			if (mLabelList != null && letterIndexMap.get(s) != null) {
				listView.setSelection(letterIndexMap.get(s));
			}
			mTouchToastTextView.setText(s);
			mTouchToastTextView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onTouchingUp() {
			mTouchToastTextView.setVisibility(View.GONE);
			mTouchToastTextView.setText(null);
		}
	}
}
