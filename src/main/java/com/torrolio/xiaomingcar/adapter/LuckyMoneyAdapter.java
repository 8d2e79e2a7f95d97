/*
 * Feeds a list of red-paper coupons, one row each showing the amount, the validity period from
 * getTime to endTime and the minimum spend needed to use it. Views for a row are looked up once at
 * inflation and kept in a ViewHolder stored as the row's tag, so recycled rows only have their
 * text reset.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.RedPaper;

import java.util.ArrayList;

public class LuckyMoneyAdapter extends BaseAdapter {

	/**
	 * Kept by reference; changes to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<RedPaper> list;
	private Context context;

	public LuckyMoneyAdapter(ArrayList<RedPaper> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row needs its holder built; a recycled row already carries one
		// in its tag.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lucky_money, null, false);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.lucky_money_value);
			holder.validPeriodView = (TextView) convertView
					.findViewById(R.id.lucky_money_valid);
			holder.conditionView = (TextView) convertView
					.findViewById(R.id.lucky_money_enable_condition);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// A value of 10 displays as "￥  10", with two spaces after the sign.
		holder.valueView.setText("￥  " + list.get(position).getValue());
		holder.validPeriodView.setText(list.get(position).getGetTime() + " - "
				+ list.get(position).getEndTime());
		// A minimum spend of 100 displays as "消费满100元可使用".
		holder.conditionView.setText("消费满"
				+ list.get(position).getMinPayCount() + "元可使用");
		return convertView;
	}

	static class ViewHolder {
		TextView valueView;
		TextView validPeriodView;
		TextView conditionView;
	}

}
