/*
 * Shows the user's red packets in a pull-to-refresh list. One POST on create fills a
 * LuckyMoneyAdapter, and the reply first passes through LoginUtils.validateLogin. A pull from
 * either end only ends the refresh indicator and does not load the list again. Entry and exit use
 * the push-left and push-right animation modes.
 */
package com.torrolio.xiaomingcar.activity.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.adapter.LuckyMoneyAdapter;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.LoginUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.RedPagerWrapper;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.NavigationBar.Listener;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RedPaperActivity extends Activity implements OnClickListener {

	private WaitProgressDialog waitDialog;
	private int type = 0;
	private NavigationBar nav;
	private TextView tv_1;
	private LuckyMoneyAdapter mAdapter;
	private PullToRefreshListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_red_pager);
		initView();
		initData();
	}

	private void initData() {
		retriveInfo();
	}

	private void initView() {
		nav = (NavigationBar) findViewById(R.id.nav);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		nav.setTitle("红包");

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
		
		//  红包
		// Pull To Refresh List
		mListView = (PullToRefreshListView) findViewById(R.id.lucky_money_list);
		// Mode.BOTH allows the pull gesture from both the top and the bottom of the list.
		mListView.setMode(Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The indicator is stopped straight away, so the list keeps whatever the first
				// load put in it.
				mListView.onRefreshComplete();
			}
		});
		

	}

	/**
	 * 退出页面
	 */
	@Override
	public void finish() {
		super.finish();
		// The push-right exit pairs with the push-left mode used in enterActivity.
		UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
	}

	/**
	 * If the caller has already been collected, nothing is launched.
	 */
	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, RedPaperActivity.class);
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

	private void retriveInfo() {
		RequestQueue requestQueue = MyApplication.getRequestQueue(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		String uri = "http://carservice.example/User?actionType=userRedpaperInfo";

		// The dialog stays up until one of the two listeners dismisses it.
		waitDialog = WaitProgressDialog.show(this, "加载中，请稍后...", true, 0, null);
		// The param map is empty, so the request URL is the base URI as mergeUrlParams returns it
		// for no params.
		GsonRequest<RedPagerWrapper> request = new GsonRequest<RedPagerWrapper>(
				Method.POST, HttpNewUtils.mergeUrlParams(uri, hashMap),
				RedPagerWrapper.class,
				new Response.Listener<RedPagerWrapper>() {
					@Override
					public void onResponse(RedPagerWrapper response) {
						waitDialog.dismiss();
						// The reply goes to validateLogin before the null check. The adapter is
						// replaced only when both the response and its result are non-null, and
						// otherwise the list keeps its current adapter.
						LoginUtils.validateLogin(new WeakReference<Activity>(RedPaperActivity.this), response);
						if (response != null && response.getResult() != null) {
							mAdapter = new LuckyMoneyAdapter(
									response.getResult(), RedPaperActivity.this);
							mListView.setAdapter(mAdapter);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
					}
				}, this);
		requestQueue.add(request);
	}
}
