/*
 * Renders status messages as a title line and a content line, for a list built through
 * ViewBuilderDelegate. newView inflates the row and stores a holder as its tag. bindView relies on
 * that tag, so it only works on views created by newView.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.vo.MessageInfo;

public class OrderStatusAdapter implements ViewBuilderDelegate<MessageInfo> {

	private Context context;

	public OrderStatusAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View newView(LayoutInflater layoutInflater,MessageInfo data) {
		View convertView = layoutInflater.inflate(R.layout.item_status_info, null);
		ViewHolder holder = new ViewHolder(convertView);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void bindView(View view, int position, MessageInfo data) {
		ViewHolder holder = (ViewHolder) view.getTag();
		
		holder.title_tv.setText(data.getTitle());
		holder.content_tv.setText(data.getContent());
	}

	/**
	 * Left empty, since the row holds no listeners or resources to free.
	 */
	@Override
	public void releaseView(View view, MessageInfo data) {
	}

	private static class ViewHolder {
		TextView title_tv;
		TextView content_tv;
		
		public ViewHolder(View v){
			title_tv = (TextView)v.findViewById(R.id.title_tv);
			content_tv = (TextView)v.findViewById(R.id.content_tv);
		}
	}
	
}
