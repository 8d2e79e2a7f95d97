/*
 * Binds a list of Violation records to item_violation rows, one row per element. It uses the
 * view-holder pattern: a row is inflated once, its seven TextViews are cached in a HoldView kept
 * as the row's tag, and recycled rows take the holder back from the tag and are simply refilled.
 */
package com.torrolio.xiaomingcar.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.Violation;

import java.util.ArrayList;

public class ViolationAdapter extends BaseAdapter {

	private Context context;
	/**
	 * This is the same list object the caller passed in, so later changes to it show after the
	 * adapter is refreshed.
	 */
	private ArrayList<Violation> list;

	public ViolationAdapter(Context context, ArrayList<Violation> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout parameters without
			// attaching it; ListView attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_violation, parent, false);
			holdView = new HoldView();
			holdView.timeView = (TextView) convertView.findViewById(R.id.item_violation_time);
			holdView.locationView = (TextView) convertView.findViewById(R.id.item_violation_location);
			holdView.violationItemView = (TextView) convertView.findViewById(R.id.item_violation_item);
			holdView.violationCodeView = (TextView) convertView.findViewById(R.id.item_violation_code);
			holdView.fineView = (TextView) convertView.findViewById(R.id.item_violation_fine);
			holdView.fenView = (TextView) convertView.findViewById(R.id.item_violation_fen);
			holdView.isFinishedView = (TextView) convertView.findViewById(R.id.item_violation_is_finished);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		
		holdView.timeView.setText(list.get(position).getDate());
		holdView.locationView.setText(list.get(position).getArea());
		holdView.violationItemView.setText(list.get(position).getAct());
		holdView.violationCodeView.setText(list.get(position).getCode());
		// Appending "" turns the values into strings before they are shown.
		holdView.fineView.setText(list.get(position).getMoney() + "");
		holdView.fenView.setText(list.get(position).getFen() + "");
		// A handled value of 0 shows the unprocessed label; any other value shows the processed
		// label.
		if (list.get(position).getHandled() == 0) {
			holdView.isFinishedView.setText("未处理");
		} else {
			holdView.isFinishedView.setText("已处理");
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds the row's TextView references so that recycled rows skip the findViewById lookups.
	 */
	class HoldView {
		/** 时间 */
		TextView timeView;
		/** 地点 */
		TextView locationView;
		/** 违章项目 */
		TextView violationItemView;
		/** 违章代码 */
		TextView violationCodeView;
		/** 罚款金额 */
		TextView fineView;
		/** 记分 */
		TextView fenView;
		/** 是否处理 */
		TextView isFinishedView;
	}

}
