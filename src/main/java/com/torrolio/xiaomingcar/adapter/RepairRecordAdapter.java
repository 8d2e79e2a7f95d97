package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * Repair record rows showing the plate, the concatenated car model and a shortened time.
 */
public class RepairRecordAdapter extends BaseAdapter {

	private List<Order> list = new ArrayList<Order>();
	private Context context;

	public RepairRecordAdapter(ArrayList<Order> list,Context context) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Drops the held list, leaving the caller's lists as they are, then adopts the passed one. A
	 * null argument empties it without notifying.
	 */
	public void updateList(List<Order> list) {
		this.list = new ArrayList<Order>();
		if(list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_repair_record, null, false);
			ViewHolder holder = new ViewHolder();
			holder.plateNumView = (TextView) convertView
					.findViewById(R.id.repair_record_plate_num);
			holder.carModelView = (TextView) convertView
					.findViewById(R.id.repair_record_model);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.repair_record_time);
			holder.flagView = (ImageView) convertView.findViewById(R.id.item_repair_record_new);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Order order = list.get(position);
		// Shown only when brand, series and model are all present. They are joined with no
		// separators. Otherwise the row, perhaps recycled, shows it empty.
		if (order.getBrand() != null && order.getSeries() != null
				&& order.getModel() != null) {
			holder.carModelView.setText(order.getBrand() + order.getSeries()
					+ order.getModel());
		} else {
			holder.carModelView.setText("");
		}
		// Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm".
		// Strings of 17 characters or fewer are shown empty.
		if (order.getTime() != null && order.getTime().length() > 17) {
			holder.timeView.setText(order.getTime().substring(0, 16));
		} else {
			holder.timeView.setText("");
		}
		// Marks the first row as new.
		if (position == 0) {
			holder.flagView.setVisibility(View.VISIBLE);
		} else {
			holder.flagView.setVisibility(View.GONE);
		}
		if (order.getCarNum() != null) {
			holder.plateNumView.setText(order.getCarNum());
		} else {
			holder.plateNumView.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView plateNumView;
		TextView carModelView;
		TextView timeView;
		ImageView flagView;
	}
}
