/*
 * Lists inspection reports with time, model, plate number and name, flags the first row, and
 * offers a confirm button for reports in certain statuses. The adapter owns its rows: addList
 * appends a page and cleanList empties it, and each notifies the list. Confirming posts the
 * report's order id and, on success, asks the host ReportListActivity to request the first page
 * again. The adapter must therefore be created with that activity as its context.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.ReportListActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.vo.NomalIntegerWrapperEntity;
import com.torrolio.xiaomingcar.vo.Report;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ReportListAdapter extends BaseAdapter {

	/**
	 * Created here and never replaced, so lists passed to addList are copied in rather than kept.
	 */
	private ArrayList<Report> list = new ArrayList<Report>();

	private Context context;
	
	private WaitProgressDialog waitDialog;

	public ReportListAdapter(Context context) {

		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Appends after the existing rows. A null argument makes addAll throw NullPointerException.
	 */
	public void addList(ArrayList<Report> mlist) {
		list.addAll(mlist);
		notifyDataSetChanged();
	}
	
	public void cleanList() {
		list.clear();
		notifyDataSetChanged();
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

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_report_list, null, false);
			holder.newTagView = (ImageView) convertView
					.findViewById(R.id.item_report_list_new);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_report_list_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.item_report_list_time);
			holder.carModelView = (TextView) convertView
					.findViewById(R.id.item_report_list_car_model);
			holder.kilometersView = (TextView) convertView
					.findViewById(R.id.item_report_list_kilometers);
			holder.plateNumView = (TextView) convertView
					.findViewById(R.id.item_report_list_plate_num);
			holder.confirmBtn = (TextView) convertView
					.findViewById(R.id.item_report_list_btn_confirm);

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Only the first row shows the new tag, and the else branch hides it again on recycled
		// rows.
		if (position == 0) {
			holder.newTagView.setVisibility(View.VISIBLE);
		} else {
			holder.newTagView.setVisibility(View.GONE);
		}

		final Report report = list.get(position);

		// Statuses 0, 2 and 4 hide the button. Any other status, such as 1 or 3, shows it and
		// rebinds its click to this row's report.
		if(report.getStatus() == 0 || report.getStatus() == 2 || report.getStatus() == 4) {
			holder.confirmBtn.setVisibility(View.GONE);
		} else {
			holder.confirmBtn.setVisibility(View.VISIBLE);
			holder.confirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startAgreenOrderInfo(report);
				}
			});
		}
		
		// The creation date must be numeric. It is parsed as a long and formatted as epoch
		// milliseconds in the default time zone, so 1500000000000 becomes 17/07/14 02:40 in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.ENGLISH);
		String date = sdf.format(Long.valueOf(report.getDate_create()));
		holder.timeView.setText(date);
		holder.carModelView.setText("车型：" + report.getModel());
		holder.kilometersView.setText(report.getKilometersNum() + "km");
		// The distance text is still set, but the view stays hidden while keeping its space in the
		// layout.
		holder.kilometersView.setVisibility(View.INVISIBLE);
		holder.plateNumView.setText("车牌号：" + report.getCarNum());
		holder.nameView.setText(report.getName());

		return convertView;
	}

	static class ViewHolder {
		ImageView newTagView;
		TextView nameView;
		TextView timeView;
		TextView carModelView;
		TextView kilometersView;
		TextView plateNumView;
		TextView confirmBtn;
	}
	
	/**
	 * Posts the user's agreement to one report, merging its order id into the URL under the key
	 * report.orders_id. A modal wait dialog is shown while the request runs.
	 */
	private void startAgreenOrderInfo(Report report) {

		RequestQueue mQueue = MyApplication.getRequestQueue(context);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("report.orders_id", report.getOrders_id());

		String url = "http://api.carservice.example/User?actionType=user_agree_report";
		
		waitDialog = WaitProgressDialog.show(context, "加载中，请稍后...", true, 0, null);

		GsonRequest<NomalIntegerWrapperEntity> request = new GsonRequest<NomalIntegerWrapperEntity>(
				Request.Method.POST, HttpNewUtils.mergeUrlParams(url, params),
				NomalIntegerWrapperEntity.class,
				new Response.Listener<NomalIntegerWrapperEntity>() {

					@Override
					public void onResponse(NomalIntegerWrapperEntity response) {
						waitDialog.dismiss();
						// Success needs a non-null response with an OK code. Any other reply, and
						// any network error, shows the failure toast once the dialog is dismissed.
						if(response != null && response.getMsgCode() == HttpResponseStatus.OK) {
							Toast.makeText(context,"确认成功",Toast.LENGTH_LONG).show();
							((ReportListActivity)context).requestFirst();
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
