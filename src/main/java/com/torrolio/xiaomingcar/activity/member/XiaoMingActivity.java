/*
 * Shows the user's score screen and, on create, POSTs a score-info request with a loading dialog.
 * Both the success and error listeners only dismiss the dialog. Entry and exit use the push-left
 * and push-right animation modes through UiUtils.
 */
package com.torrolio.xiaomingcar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.ServiceWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class XiaoMingActivity extends Activity implements OnClickListener {

	private WaitProgressDialog waitDialog;
	private int type = 0;
	private NavigationBar nav;
	private TextView tv_xiaoming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view is set after the no-title request, because window features must be
		// requested before any content is added.
		setContentView(R.layout.activity_xiaoming);
		initView();
		initData();
	}

	private void initData() {
		retriveXiaoMingInfo();
	}

	private void initView() {
		nav = (NavigationBar) findViewById(R.id.nav);
		// 我的小明币
		tv_xiaoming = (TextView) findViewById(R.id.tv_xiaoming);
		nav.setTitle("小明币");
	}

	/**
	 * 退出页面
	 */
	@Override
	public void finish() {
		super.finish();
		// The push-right exit pairs with the push-left entry in enterActivity.
		UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
	}

	/**
	 * If the caller has already been collected, no screen is started.
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, XiaoMingActivity.class);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}

	@Override
	public void onClick(View view) {
		// No click ids are handled yet, so every click falls to default.
		switch (view.getId()) {

		default:
			break;
		}
	}

	private void retriveXiaoMingInfo() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String uri = "http://carservice.example/User?actionType=userScoreInfo";

		// The loading dialog is shown before the request is queued, so both outcomes have a dialog
		// to dismiss.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		// The param map is empty, so the URL built by mergeUrlParams carries no extra params.
		GsonRequest<ServiceWrapperEntity> request = new GsonRequest<ServiceWrapperEntity>(
				Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				ServiceWrapperEntity.class,
				new Response.Listener<ServiceWrapperEntity>() {
					@Override
					public void onResponse(ServiceWrapperEntity response) {
						// The reply body is never read here, so tv_xiaoming keeps its layout text.
						waitDialog.dismiss();

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
					}
				});
		requestQueue.add(request);
	}
}
