/*
 * Backs a grid of installed map apps. Each cell inflates map_item once and is then reused, with
 * its icon and label set from the MapAppInfo at that position.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.MapAppInfo;

import java.util.List;

/**
 * One cell (icon and name) per installed map app in MapChooserWidget's grid.
 */
public class MapAppAdapter extends BaseAdapter {
	private Context context;
	private List<MapAppInfo> list;

	public MapAppAdapter(Context context, List<MapAppInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the layout_ attributes on map_item's root are not
			// applied; a reused cell skips this step.
			convertView = LayoutInflater.from(context).inflate(R.layout.map_item, null);
		}
		// Children are looked up on every call because no holder is kept. The list is held by
		// reference, so changes to it show after a notify.
		MapAppInfo info = list.get(position);
		((ImageView) convertView.findViewById(R.id.map_item_iv)).setImageDrawable(info.getAppIcon());
		((TextView) convertView.findViewById(R.id.map_item_tv)).setText(info.getName());
		return convertView;
	}
}
