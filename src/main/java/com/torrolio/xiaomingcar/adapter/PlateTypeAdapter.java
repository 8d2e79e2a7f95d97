/*
 * Lists plate types as plain text rows for a picker. Each row shows getTypeName of the item at its
 * position and reuses the previous row view when one is given.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.PlateType;

import java.util.List;

/**
 * One text row (item_city, as CityAdapter uses) per plate type, showing its name.
 */
public class PlateTypeAdapter extends BaseAdapter {

	private List<PlateType> list;
	private Context context;

	public PlateTypeAdapter(Context context, List<PlateType> list) {
		this.context = context;
		this.list = list;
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
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// item_city's root is a TextView
		if (convertView == null) {
			// Inflated without a parent, so the layout's own layout_ attributes are dropped.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
		}
		TextView tv = (TextView) convertView;
		tv.setText(list.get(position).getTypeName());
		return tv;
	}

}
