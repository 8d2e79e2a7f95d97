/*
 * Builds a compound row for one vehicle tax entry by inflating view_taxation into this
 * RelativeLayout and caching its image and four text children. Callers then fill the row through
 * the three setters. Every constructor runs init, so the cached views exist before any setter is
 * used.
 */
package com.torrolio.xiaomingcar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;

@SuppressLint("ResourceAsColor")
public class TaxationView extends RelativeLayout {

	private ImageView iv_taxation;
	private TextView tv_taxation_name;
	private TextView tv_taxation_info;
	private TextView tv_taxation_day;
	private TextView tv_taxation_date_info;

	public TaxationView(Context context) {
		super(context);
		init();
	}

	public TaxationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init();
	}


	public TaxationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflates with attachToRoot true, so the layout's children become children of this view and
	 * findViewById on this view finds them right after.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_taxation, this, true);
		iv_taxation = (ImageView) findViewById(R.id.iv_taxation);
		tv_taxation_name = (TextView) findViewById(R.id.tv_taxation_name);
		tv_taxation_info = (TextView) findViewById(R.id.tv_taxation_info);
		tv_taxation_day = (TextView) findViewById(R.id.tv_taxation_day);
		tv_taxation_date_info = (TextView) findViewById(R.id.tv_taxation_date_info);

	}

	public void setImageView(int resId) {
		iv_taxation.setImageResource(resId);
	}

	/**
	 * Shows the count with a 天 suffix and picks the label by sign. For example, 3 gives 3天 with 到期
	 * on the normal background, while -2 gives -2天 with 逾期 on the overdue background. Zero counts
	 * as not overdue.
	 */
	public void setTaxationStatus(int day) {
		tv_taxation_day.setText(day + "天");
		if (day >= 0) {
			tv_taxation_date_info.setText("到期");
			tv_taxation_date_info.setBackgroundResource(R.drawable.icon_bg_nomal);
		} else {
			tv_taxation_date_info.setText("逾期");
			tv_taxation_date_info.setBackgroundResource(R.drawable.icon_bg_guoqi);
		}
	}

	public void setTaxationName(String name, String info) {
		tv_taxation_name.setText(name);
		tv_taxation_info.setText(info);
	}

}
