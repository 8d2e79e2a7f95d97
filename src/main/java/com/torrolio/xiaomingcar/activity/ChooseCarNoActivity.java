/*
 * Lets the user pick either a province abbreviation or a single letter from a grid and hands the
 * choice back to the caller. The integer type extra decides which: 0 shows the provinces array,
 * and any other value shows the letters array. initViews builds one map per entry under the key
 * name and binds it to the tv_name cell through a SimpleAdapter. onItemClick uses the tapped
 * position to index the same array and finishes with RESULT_OK. Callers open this screen through
 * enterActivity4Result, which also passes type as the request code.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ChooseCarNoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout layout_name;
	private LinearLayout layout_type;
	private LinearLayout layout_car_series;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_car_no);
		initViews();
	}
	
	private NavigationBar nav;
	private GridView gridview;
	private View mSaveBtn;

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		// A missing navString extra leaves whatever title the layout or NavigationBar already
		// shows.
		String navString = getIntent().getStringExtra("navString");
		if (navString != null) {
			nav.setTitle(navString);
		}
		// Only the left button is handled; any other button id falls through the switch and does
		// nothing.
		NavigationBar.Listener listener = new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int button) {
				switch (button) {
					case NavigationBar.LEFT_VIEW:
						finish();
						break;
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);
		

		// Read before the grid is filled because it decides which array backs the adapter, and
		// onItemClick reads it again to index that same array.
		type = getIntent().getIntExtra("type", 0);
		gridview = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the default highlight drawn behind a pressed cell.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
		if (type == 0) {
			for (int i = 0; i < provinces.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", provinces[i]);
				itemList.add(map);
			}
		}else {
			for (int i = 0; i < letters.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", letters[i]);
				itemList.add(map);
			}
		}
		// init SimpleAdapter
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, itemList,
				R.layout.item_choose_car_no,
				new String[] { "name"},
				new int[] { R.id.tv_name });
		
		gridview.setAdapter(simpleAdapter);
		
		gridview.setOnItemClickListener(this);
		
	}

	
	/**
	 * @param mReference 启动新Activity
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference ,int type,String navString) {
		// If the weakly held caller has already been collected, nothing is started.
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ChooseCarNoActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("navString", navString);
			// type doubles as the request code, so a caller can tell results apart: 0 for
			// provinces, its own nonzero value for letters.
			mActivity.startActivityForResult(intent, type);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish() so closing slides right, the reverse of the push_left pair
		// used on entry.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}


	/**
	 * Each entry begins with a one-character abbreviation followed by a name in parentheses; only
	 * that first character is returned.
	 */
	private String[] provinces = {"粤(广东省)","京(北京市)","津(天津市)","沪(上海市)","渝(重庆市)","冀(河北省)",
			"豫(河南省)","云(云南省)","辽(辽宁省)","黑(黑龙江省)","湘(湖南省)","皖(安徽省)","鲁(山东省)",
			"新(新疆维吾尔)","苏(江苏省)","浙(浙江省)","赣(江西省)","鄂(湖北省)","桂(广西壮族)","甘(甘肃省)",
			"晋(山西省)","蒙(内蒙古)","陕(陕西省)","吉(吉林省)","闽(福建省)","贵(贵州省)","青(青海省)",
			"藏(西藏)","川(四川省)","宁(宁夏回族)","琼(海南省)",
	};
	private String[] letters = {"A","B","C","D","E","F",
			"G","H","I","J","K",
			"L","M","N","O","P",
			"Q","R","S","T","U",
			"V","W","X","Y","Z",
	};
	/**
	 * Defaults to 0, the same as the getIntExtra default, so a launch without the extra shows
	 * provinces.
	 */
	private int type = 0;
	
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		if (type == 0) {
			// getIntent() is reused as the result, so the caller also receives the original type
			// and navString extras. Position indexes the array directly because itemList was built
			// in the same order, e.g. position 0 gives "粤(广东省)".substring(0,1), which is "粤".
			intent = getIntent().putExtra("result", provinces[position].substring(0,1));//往Intent 传数据的方法
			setResult(Activity.RESULT_OK,intent );
			 finish();
		}else {
			// Letters are returned whole, e.g. position 2 returns "C".
			intent = getIntent().putExtra("result", letters[position]);//往Intent 传数据的方法
			setResult(Activity.RESULT_OK,intent );
			 finish();
		}
	
		
	
	}
	
}
