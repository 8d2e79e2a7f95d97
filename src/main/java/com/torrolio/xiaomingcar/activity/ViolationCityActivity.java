/*
 * Lets the user pick a city in two steps and hands it back as an activity result. onCreate posts a
 * request for the province list through the Volley queue from MyApplication. The values of the map
 * in the response fill provinceList, which is shown through CityAdapter. Tapping a province
 * replaces the adapter with that province's cities and swaps the click listener. Tapping a city
 * puts it in the result intent under "city" with RESULT_OK and closes the screen. The same
 * ListView and mAdapter field serve both levels.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.CityAdapter;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.City;
import com.torrolio.xiaomingcar.vo.ViolationProvince;
import com.torrolio.xiaomingcar.vo.ViolationProvinceEntityWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ViolationCityActivity extends Activity {
	public final static int TYPE_PROVINCE = 0x01;
	public final static int TYPE_CITY = 0x02;
	private NavigationBar mNav;
	private ListView mListView;
	/** 省份 */
	private List<ViolationProvince> provinceList = new ArrayList<>();
	/** 城市 */
	private List<City> cityList;
	private CityAdapter mAdapter;

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_violation_city);

		// Reads the "type" extra, which is 0 when the extra is absent.
		type = getIntent().getIntExtra("type", 0);

		mNav = (NavigationBar) findViewById(R.id.nav);
		mNav.setTitle("选择省/城市");
		mNav.setListener(new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				switch (button) {
				case NavigationBar.LEFT_VIEW:
					finish();
					break;
				default:
					break;
				}
			}

		});
		mListView = (ListView) findViewById(R.id.list_view);
		requestProvinceList();
	}
	
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ViolationCityActivity.class);
			mActivity.startActivity(intent);
			// The slide animation is applied to the caller after startActivity.
			UiUtils.animSwitchActivity(new WeakReference<Activity>(mActivity), UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}

	/**
	 * 获取省
	 */
	private void requestProvinceList() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<>();
		// The parameter map stays empty, so no extra query values are merged into the URI.
		String uri = "http://carservice.example/User?actionType=juhe_search_city";
		GsonRequest<ViolationProvinceEntityWrapper> request = new GsonRequest<>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				ViolationProvinceEntityWrapper.class,
				new Response.Listener<ViolationProvinceEntityWrapper>() {
					@Override
					public void onResponse(ViolationProvinceEntityWrapper response) {
						// Clearing first stops a repeated response from adding the provinces
						// twice.
						provinceList.clear();
						// When the response or its result is null, no adapter is set and the list
						// stays blank.
						if (response != null && response.getResult() != null) {
							// Provinces appear in the iteration order of the map returned by
							// getResult; the keys are dropped.
							Iterator<Map.Entry<String, ViolationProvince>> iter = response.getResult().entrySet().iterator();
							while (iter.hasNext()) {
								Map.Entry<String, ViolationProvince> entry = iter.next();
								provinceList.add(entry.getValue());
							}
							// With null cities and a province list, CityAdapter shows the province
							// level; at 428 the arguments are reversed to show cities.
							mAdapter = new CityAdapter(ViolationCityActivity.this, null, provinceList);
							mListView.setAdapter(mAdapter);
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									ListView listView = (ListView) parent;
									// getItemAtPosition returns the adapter's item, so this cast
									// only holds while the province-level adapter is installed.
									ViolationProvince province = (ViolationProvince) listView.getItemAtPosition(position);
									mAdapter = new CityAdapter(ViolationCityActivity.this, province.getCitys(), null);
									mListView.setAdapter(mAdapter);
									// The listener is replaced so that the next tap is read as a
									// City instead of a province.
									mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											ListView listView = (ListView) parent;
											City city = (City) listView.getItemAtPosition(position);
											Intent intent = new Intent();
											// putExtra accepts City here only because it is
											// Serializable or Parcelable.
											intent.putExtra("city", city);
											setResult(RESULT_OK, intent);
											finish();
										}
									});
								}
							});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		requestQueue.add(request);
	}
}
