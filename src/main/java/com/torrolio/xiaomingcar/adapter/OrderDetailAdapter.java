/*
 * Shows the detail lines of an order, each with a name and a price prefixed by the yuan sign. The
 * rows come from a list the caller supplies and later swaps through updateList.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

	private List<OrderDetail> list = new ArrayList<OrderDetail>();
	private Context context;

	public OrderDetailAdapter(ArrayList<OrderDetail> list,Context context) {
		
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Clears the currently held list object itself, which may be the caller's list from the
	 * constructor or an earlier call, then adopts the new one. A null argument leaves the adapter
	 * empty and skips the notification.
	 */
	public void updateList(List<OrderDetail> list) {
		this.list.clear();
		if(list != null) {
			this.list = list;
			notifyDataSetChanged();
		}
	}
	

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_list, null, false);
			ViewHolder holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.item_order_detail_name);
			holder.priceView = (TextView)convertView.findViewById(R.id.item_order_detail_price);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		OrderDetail orderDetail = list.get(position);
		if(orderDetail.getName() != null) {
			holder.nameView.setText(orderDetail.getName());
		}
		// The price is concatenated as is, so a price of 30 shows as ￥30.
		holder.priceView.setText("￥" + orderDetail.getPrice());
		
		return convertView;
		
	}
	
	private class ViewHolder {
		TextView nameView;
		TextView priceView;
	}


}
