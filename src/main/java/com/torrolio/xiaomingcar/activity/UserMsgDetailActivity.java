/*
 * Shows the date, title and content of a single message. The message is not put in the intent;
 * enterActivity stores it in the static field messageInfo just before starting the screen, and
 * loadViewLayout reads it when it builds the views. enterActivity must therefore run before this
 * screen is built.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.base.BaseActivity;
import com.torrolio.xiaomingcar.vo.MessageInfo;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;

public class UserMsgDetailActivity extends BaseActivity {
	/**
	 * This field is shared by every instance, so the most recent enterActivity call decides what
	 * any instance shows.
	 */
	private static MessageInfo messageInfo;
	TextView time_tv,content_tv,title_tv;

	@Override
	protected void loadViewLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_msgdetail);
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("公告详情");
		NavigationBar.Listener listener = new NavigationBar.Listener() {
			@Override
			public void onButtonClick(int button) {
				switch (button) {
				case NavigationBar.LEFT_VIEW:
					finish();
					break;
				default:
					break;
				}
			}
		};
		nav.setListener(listener);
		time_tv = (TextView) findViewById(R.id.time_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		
		// Only the first ten characters of create_time are shown, for example "yyyy-MM-dd" out of
		// "yyyy-MM-dd HH:mm:ss"; the value must be at least ten characters long.
		time_tv.setText(messageInfo.getCreate_time().substring(0, 10));
		content_tv.setText(messageInfo.getContent());
		title_tv.setText(messageInfo.getTitle());
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	public static void enterActivity(MessageInfo mMessageInfo,WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			// The message is stored only when the caller is still alive, and always before
			// startActivity so that it is in place when the new screen lays itself out.
			messageInfo = mMessageInfo;
			Intent intent = new Intent(mActivity,UserMsgDetailActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}

}
