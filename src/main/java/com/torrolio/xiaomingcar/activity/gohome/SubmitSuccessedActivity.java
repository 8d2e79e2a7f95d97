/*
 * Shows a confirmation screen after an order is submitted. Both the left navigation button and the
 * back key call gotoMainActivity, which returns to MainActivity instead of going back to the order
 * form.
 */
package com.torrolio.xiaomingcar.activity.gohome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.MainActivity;
import com.torrolio.xiaomingcar.widget.NavigationBar;

import java.lang.ref.WeakReference;

/**
 * 提交成功界面
 */
public class SubmitSuccessedActivity extends Activity implements
		View.OnClickListener {

	private NavigationBar nav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit_successed);
		initViews();
		initDatas();
	}

	private void initDatas() {

	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		// The right view is shown, but the listener below reacts only to the left view.
		nav.showView(NavigationBar.RIGHT_VIEW);
		NavigationBar.Listener listener = new NavigationBar.Listener() {

			@Override
			public void onButtonClick(int button) {
				if (button == NavigationBar.LEFT_VIEW) {
					gotoMainActivity();
				}

			}
		};
		nav.setTitle("提交成功");
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);

	}

	/**
	 * If the caller has already been collected, nothing is started.
	 */
	public static void enterActivity4Result(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, SubmitSuccessedActivity.class);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the right-hand slide animations, the reverse of the left-hand slide used on entry.
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {

	}

	public void gotoMainActivity() {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity and removes the activities
		// above it, including the order form.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	  @Override  
	  public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back goes to MainActivity rather than to the previous activity.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {   
	    	gotoMainActivity();
	    }
	    return false;  
	  }
}
