/*
 * Shows a screen with a titled navigation bar over a ListView whose adapter reports a fixed 20
 * rows, each inflated from item_strategy_view. Views are looked up in onActivityCreated, after
 * onCreateView has inflated fragment_goods.
 */
package com.torrolio.xiaomingcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.widget.NavigationBar;

public class GoodsListPageFragment extends Fragment {
	private static FragmentActivity mActivity;
	private View mView;
	private NavigationBar nav;
	
	public static GoodsListPageFragment newInstance() {
		GoodsListPageFragment fragment = new GoodsListPageFragment();
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		obtainData();
	}
	
	
	private void obtainData() {
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_goods,
				container, false);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void initViews() {
		// getView() is non-null here only because this runs from onActivityCreated, after
		// onCreateView returns.
		mView = getView();
		mActivity = getActivity();
		nav = (NavigationBar) mView
				.findViewById(R.id.nav);
		nav.setTitle("礼物宝");
		ListView listView=(ListView) mView.findViewById(R.id.list);
		MyListAdapter mMyListAdapter=new MyListAdapter();
		listView.setAdapter(mMyListAdapter);
	}
	class MyListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// A fixed count, so the list always shows 20 rows.
			return 20;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so every call inflates a new row; mActivity must be set by
			// initViews before the list asks for rows.
			View view=mActivity.getLayoutInflater().inflate(R.layout.item_strategy_view, null);
			return  view;
		}
		
	}
}
