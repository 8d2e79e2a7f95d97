/*
 * Shows a notice hub screen with three tappable rows and a back button in the navigation bar. Each
 * row opens its own screen: order status, personal messages or announcements. onCreate removes the
 * title bar and sets the layout, then initViews binds the rows so their clicks reach onClick.
 * enterActivity and finish pair a push-left animation on entry with a push-right animation on
 * exit.
 */
package com.torrolio.xiaomingcar.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.MessageInfoActivity;
import com.torrolio.xiaomingcar.activity.OrderStatusActivity;
import com.torrolio.xiaomingcar.activity.UserMsgActivity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;

public class NoticeInfoActivity extends Activity implements View.OnClickListener {

	private NavigationBar nav;
	private RelativeLayout notice_layout;
	private RelativeLayout orderStatus_layout;
	private RelativeLayout userMsg_layout;

	private WaitProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ac_notice_info_view);
		initViews();
	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("通知");
		notice_layout=(RelativeLayout) findViewById(R.id.notice_layout);
		orderStatus_layout=(RelativeLayout) findViewById(R.id.orderStatus_layout);
		userMsg_layout=(RelativeLayout) findViewById(R.id.userMsg_layout);
		NavigationBar.Listener listener = new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				switch (button) {
				// LEFT_VIEW is the same one made visible by showView below; any other index is ignored.
				case NavigationBar.LEFT_VIEW:
					NoticeInfoActivity.this.finish();
					break;
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);
		// All three rows share this activity as listener, so onClick must tell them apart by view
		// id.
		notice_layout.setOnClickListener(this);
		orderStatus_layout.setOnClickListener(this);
		userMsg_layout.setOnClickListener(this);

	}

	/**
	 * If the caller's activity has already been collected, the reference is empty and nothing is
	 * started.
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, NoticeInfoActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	public void finish() {
		super.finish();
		// The override runs after super.finish so the exit animation replaces the default one,
		// mirroring the push-left pair used on entry.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		// Any id without a case here is ignored.
		switch (v.getId()) {
		case R.id.orderStatus_layout:
			//订单状态
			OrderStatusActivity.enterActivity(new WeakReference<Activity>(this));
			break;
		case R.id.userMsg_layout:
			//个人消息
			UserMsgActivity.enterActivity(new WeakReference<Activity>(this));
			break;
		case R.id.notice_layout:
			//公告
			MessageInfoActivity.enterActivity(new WeakReference<Activity>(this));
			break;
		default:
			break;
		}
	}

}
