/*
 * Feeds a list with single TextView rows showing either provinces or cities, never both. The
 * constructor picks the kind from whichever list is non-null, and every other method branches on
 * that choice. Passing both lists or neither shows a "type error" toast and leaves the adapter
 * empty.
 */
package com.torrolio.xiaomingcar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.City;
import com.torrolio.xiaomingcar.vo.ViolationProvince;

import java.util.List;

/**
 * 只能给他一个省或者一个城市list 只能满足同一个adapter内的省或者城市类型
 */
public class CityAdapter extends BaseAdapter {

	public final static int TYPE_PROVINCE = 1;
	public final static int TYPE_CITY = 2;
	
	private List<City> listC;
	private List<ViolationProvince> listP;
	private Context context;
	/**
	 * Stays 0 when the constructor rejects its arguments, which makes getCount return 0.
	 */
	private int type = 0;
	
	public CityAdapter(Context context, List<City> listC,
			List<ViolationProvince> listP) {
		super();
		this.context = context;
		if(listC==null && listP!=null){
			this.listP = listP;
			type = TYPE_PROVINCE;
		}else if(listC!=null && listP==null){
			this.listC = listC;
			type = TYPE_CITY;
		}else{
			UiUtils.toast(context, "type error");
		}
	}

	@Override
	public int getCount() {
		return type==TYPE_CITY? listC.size() : (type==TYPE_PROVINCE ? listP.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// With no valid type this returns a boxed Integer 0 rather than a list element.
		return type==TYPE_CITY? listC.get(position) : (type==TYPE_PROVINCE ? listP.get(position) : 0);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if(convertView==null){
			// The row layout's root must itself be a TextView, since the inflated view is cast
			// directly.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_city, null);
			tv = (TextView) convertView;
		}
		// Recycled rows arrive here unchanged and are simply given new text.
		tv = (TextView) convertView;
		if(type==TYPE_CITY){
			tv.setText(listC.get(position).getCity_name());
		}else if(type==TYPE_PROVINCE){
			tv.setText(listP.get(position).getProvince());
		}
		return tv;
	}

}
