/*
 * Offers a fixed list of licence plate types and returns the one the user taps. Two parallel
 * arrays hold the codes and the display names at matching indexes, and addPlateTypes pairs them
 * into PlateType objects in list, which PlateTypeAdapter shows. A tap puts the chosen PlateType in
 * the result intent under "plateType" with RESULT_OK and closes the screen. It reuses the
 * activity_violation_city layout.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.PlateTypeAdapter;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.PlateType;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViolationPlateTypeActivity extends Activity {
	private NavigationBar mNav;
	private ListView mListView;
	private List<PlateType> list = new ArrayList<>();
	private PlateTypeAdapter mAdapter;
	private int type;

	/**
	 * PLATE_TYPE_CODES and PLATE_TYPE_NAMES pair by index: index 0 links "02" with the first name
	 * and index 24 links "99" with the last. Both arrays must keep the same length and order,
	 * because the loop is bounded by the codes array.
	 */
	private final static String[] PLATE_TYPE_CODES = new String[] { "02", "01", "03",
			"04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14",
			"15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "99" };

	private final static String[] PLATE_TYPE_NAMES = new String[] { "小型车",
			"大型车", "使馆汽车", "领馆汽车", "境外汽车", "外籍汽车", "两、三轮汽车", "轻便摩托车",
			"使馆摩托车", "领馆摩托车", "境外摩托车", "外籍摩托车", "低速车", "拖拉机", "挂车", "教练汽车",
			"教练摩托车", "试验汽车", "试验摩托车", "临时入境汽车", "临时入境摩托车", "临时行驶车", "警用汽车",
			"警用摩托", "其他" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_violation_city);

		// Reads the "type" extra, which is 0 when the extra is absent.
		type = getIntent().getIntExtra("type", 0);

		mNav = (NavigationBar) findViewById(R.id.nav);
		mNav.setTitle("选择车牌类型");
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
		// This listener can be set before the adapter because it only runs on taps.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;
				// This local variable type hides the int field of the same name inside this
				// method.
				PlateType type = (PlateType) listView.getItemAtPosition(position);
				Intent intent = new Intent();
				// putExtra accepts PlateType here only because it is Serializable or Parcelable.
				intent.putExtra("plateType", type);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The list is filled before the adapter is built, so the first layout already shows all 25
		// entries.
		addPlateTypes();

		mAdapter = new PlateTypeAdapter(this, list);
		mListView.setAdapter(mAdapter);
	}
	
	private void addPlateType(String typeName, String typeCode) {
		PlateType type = new PlateType();
		type.setTypeCode(typeCode);
		type.setTypeName(typeName);
		list.add(type);
	}

	private void addPlateTypes() {
		for (int i = 0; i < PLATE_TYPE_CODES.length; i++) {
			addPlateType(PLATE_TYPE_NAMES[i], PLATE_TYPE_CODES[i]);
		}
	}
	
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		// If the caller has already been collected, nothing is started and no animation runs.
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ViolationPlateTypeActivity.class);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(new WeakReference<Activity>(mActivity), UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}
}
