/*
 * Shows six tappable phone entries, and a tap on any of them opens the system dialer with a number
 * already filled in. Other screens open it through enterActivity with a slide-left animation, and
 * leaving it through finish plays the matching slide-right animation. The back button on the
 * navigation bar also ends in finish, so every exit animates the same way. The screen loads no
 * remote data.
 */
package com.torrolio.xiaomingcar.activity.insurance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.NavigationBar.Listener;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;

public class CarInsuranceActivity extends Activity implements OnClickListener {

	private WaitProgressDialog waitDialog;
	private NavigationBar nav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is set only after the no-title request above, because requesting a
		// window feature once content has been added throws.
		setContentView(R.layout.activity_car_insurance);
		initViews();
		initDatas();
	}

	private void initDatas() {
	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("车险办理");
		// Only the left button on the navigation bar does anything, and it closes the screen
		// through the overridden finish.
		Listener naviListener = new Listener() {
			@Override
			public void onButtonClick(int button) {
				if (button == NavigationBar.LEFT_VIEW) {
					finish();
				}
			}
		};

		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(naviListener);
		
		// All six entries share this activity's onClick, which chooses the number by view id.
		findViewById(R.id.tv_phone_1).setOnClickListener(this);
		findViewById(R.id.tv_phone_2).setOnClickListener(this);
		findViewById(R.id.tv_phone_3).setOnClickListener(this);
		findViewById(R.id.tv_phone_4).setOnClickListener(this);
		findViewById(R.id.tv_phone_5).setOnClickListener(this);
		findViewById(R.id.tv_phone_6).setOnClickListener(this);
	}

	/**
	 * If the caller has already been collected, the reference yields null and nothing is launched.
	 * Otherwise the slide-left transition is set on the caller right after startActivity, so it
	 * applies to this launch.
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, CarInsuranceActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	/**
	 * 退出页面
	 */
	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so that it applies to this close rather than to
		// a later switch.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		String mobile = null;
		// The first three entries share one number and entries four to six each have their own.
		// Ids this screen does not register fall to default and dial nothing.
		switch (v.getId()) {
		case R.id.tv_phone_1:
			mobile = "400-000-0001";
			callPhone(mobile);
			break;
		case R.id.tv_phone_2:
			mobile = "400-000-0001";
			callPhone(mobile);
			break;
		case R.id.tv_phone_3:
			mobile = "400-000-0001";
			callPhone(mobile);
			break;
		case R.id.tv_phone_4:
			mobile = "400-000-0002";
			callPhone(mobile);
			break;
		case R.id.tv_phone_5:
			mobile = "400-000-0003";
			callPhone(mobile);
			break;
		case R.id.tv_phone_6:
			mobile = "400-000-0004";
			callPhone(mobile);
			break;
		default:
			break;
		}
	}

	/**
	 * 打电话方法
	 * 
	 * @param phoneNumber
	 *            :电话号码
	 */

	private void callPhone(String phoneNumber) {
		Intent intent = new Intent();
		// ACTION_DIAL only opens the dialer with the number filled in and the user must still
		// place the call, so no call permission is needed. The number is wrapped in a tel: URI,
		// which is the form the dialer accepts.
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		startActivity(intent);

	}
}
