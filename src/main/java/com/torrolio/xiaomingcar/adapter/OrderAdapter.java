/*
 * Backs a list of orders with one row per order, showing its id, service name, time and price,
 * plus one action button whose label and click handler depend on the order's status. The hosting
 * activity feeds pages of orders through updateList, which also records the status filter they
 * were loaded with. Confirming an order posts a request and, on success, asks the host
 * OrderActivity to reload page one with that remembered filter; the reply comes back through
 * updateList and replaces the rows. The context must therefore be an OrderActivity for the confirm
 * and pay buttons to work.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.CommentActivity;
import com.torrolio.xiaomingcar.activity.OrderActivity;
import com.torrolio.xiaomingcar.activity.PayActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.vo.NomalIntegerWrapperEntity;
import com.torrolio.xiaomingcar.vo.Order;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private List<Order> list = new ArrayList<Order>();
	private Context context;
	
	private WaitProgressDialog waitDialog;
	/**
	 * Status filter from the most recent updateList call, reused when a confirmation reloads the
	 * list.
	 */
	private int currentOrderStatus;

	public OrderAdapter(ArrayList<Order> list,Context context) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Page 2 and later append to the held list, while page 1 or lower replaces it. Page 1 first
	 * clears the currently held list object, which may be a list passed in earlier, before
	 * adopting the new one. A null list leaves the rows as they are, though the status filter is
	 * still updated.
	 */
	public void updateList(List<Order> list,int orderStatus,int requestPage) {
		this.currentOrderStatus = orderStatus;
		if(list != null) {
			if(requestPage > 1) {
				this.list.addAll(list);
				notifyDataSetChanged();
			} else {
				this.list.clear();
				this.list = list;
				notifyDataSetChanged();
			}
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
					R.layout.item_order_list, null, false);
			ViewHolder holder = new ViewHolder();
			holder.orderIdView = (TextView) convertView
					.findViewById(R.id.item_order_id);
			holder.serviceNameView = (TextView) convertView
					.findViewById(R.id.item_order_service_name);
			holder.serviceTimeView = (TextView) convertView
					.findViewById(R.id.item_order_service_time);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.item_order_price);
			holder.button = (TextView) convertView
					.findViewById(R.id.item_order_button);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		final Order order = list.get(position);
		String orderId = order.getOrderId();
		if (order.getOrderId() != null) {
			holder.orderIdView.setText(order.getOrderId());
		}
		if (order.getName() != null) {
			holder.serviceNameView.setText(order.getName());
		}
		if (order.getTime() != null) {
			holder.serviceTimeView.setText(order.getTime());
		}
		holder.priceView.setText("￥" + order.getPayCount());

		// Reset here because a recycled row may have been hidden by the last branch.
		holder.button.setVisibility(View.VISIBLE);
		// The checks run in order: orderStat 0 offers confirmation and orderStat 4 offers a
		// comment. Only if neither matches does an unpaid order (payStatus 0) offer payment, so
		// orderStat 4 with payStatus 0 shows the comment button.
		if(order.getOrderStat() == 0) {
			holder.button.setText("确认");
			holder.button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startAgreenOrderInfo(order);
				}
			});
		}
		else if (order.getOrderStat() == 4) {
			holder.button.setText("评价");
			holder.button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, CommentActivity.class);
					intent.putExtra("orderId", orderId);
					context.startActivity(intent);
				}
			});
		}else if (order.getPayStatus() == 0) {
			holder.button.setText("支付");
			holder.button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Casts the context, so this throws ClassCastException unless the adapter was
					// built with an OrderActivity.
					PayActivity.enterActivity(new WeakReference<>((OrderActivity)context), order);
				}
			});
		} else {
			holder.button.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView orderIdView;
		TextView serviceNameView;
		TextView serviceTimeView;
		TextView priceView;
		TextView button;
	}
	
	/**
	 * Sends the user's confirmation of one order as a POST, with orderId merged into the URL. A
	 * modal wait dialog stays up until either listener dismisses it.
	 */
	private void startAgreenOrderInfo(Order order) {

		RequestQueue mQueue = MyApplication.getRequestQueue(context);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", order.getOrderId());

		String url = "http://api.carservice.example//User?actionType=userConfirmOrder";
		
		// Each call replaces the stored dialog, so the listeners dismiss whichever one was shown
		// last.
		waitDialog = WaitProgressDialog.show(context, "加载中，请稍后...", true, 0, null);

		GsonRequest<NomalIntegerWrapperEntity> request = new GsonRequest<NomalIntegerWrapperEntity>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(url, params),
				NomalIntegerWrapperEntity.class,
				new Response.Listener<NomalIntegerWrapperEntity>() {

					@Override
					public void onResponse(NomalIntegerWrapperEntity response) {
						waitDialog.dismiss();
						// Only a non-null response with an OK code counts as success. Any other
						// reply, and any network error, shows the failure toast.
						if(response != null && response.getMsgCode() == HttpResponseStatus.OK) {
							Toast.makeText(context,"确认成功",Toast.LENGTH_LONG).show();
							((OrderActivity)context).retrieveOrderList(-1, currentOrderStatus, 1);
						} else {
							Toast.makeText(context,"确认失败",Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
						Toast.makeText(context,"确认失败",Toast.LENGTH_LONG).show();
					}
				});
		mQueue.add(request);
	}
}
