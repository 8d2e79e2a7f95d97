/*
 * Gives each screen a fixed startup. onCreate stores the context, the inflater and the
 * application, makes a Handler, then calls loadViewLayout, initData, setListener and processLogic
 * in that order. Subclasses fill in those four hooks and bracket requests with showDialog and
 * dismissDialog. They pass server replies to handleObjResult, which closes the dialog and toasts
 * any failure.
 */
package com.torrolio.xiaomingcar.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.toolbox.JsonObjectRequest;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.utils.HttpNewXUtils;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.ResponseResult;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, Handler.Callback {
	public Activity activity;
	/**
	 * Static, so every instance shares one inflater, and each onCreate overwrites it with one
	 * built from the newest activity.
	 */
	public static LayoutInflater inflater;
	public Context context;
	private WaitProgressDialog waitDialog;

	/**
	 * The activity itself is passed as the Callback, so a concrete subclass must supply
	 * handleMessage for messages sent to this handler.
	 */
	public Handler handler;
	// 网络加载
	protected HttpNewXUtils httpPostUtils;
	protected JsonObjectRequest httpHandler;
	// 全局应用
	private MyApplication application;
	// 导航块
	protected NavigationBar nav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUp();
	}


	private void setUp() {
		this.context = this;

		BaseActivity.inflater = LayoutInflater.from(this.context);
		this.application = (MyApplication) this.getApplication();

		// 消息处理
		handler = new Handler(this);
		// 开始初始化
		init();
	}
	
	/**
	 * The hooks run in a fixed order, so views set up by loadViewLayout already exist when
	 * setListener and processLogic run.
	 */
	private void init() {
		// 加载对应View
		loadViewLayout();
		// 初始化数据
		initData();
		// 设置监听
		setListener();
		// 业务处理
		processLogic();
		
	}

	protected abstract void loadViewLayout();
	protected abstract void initData();
	protected abstract void setListener();
	protected abstract void processLogic();

	protected void showDialog() {
		// Each call replaces the stored dialog, so dismissDialog only closes the most recent one.
		waitDialog = WaitProgressDialog.show(this);
	}

	protected void dismissDialog() {
		if (waitDialog != null)
			waitDialog.dismiss();
	}

	// //////////////////////////////统一判断getResult处理///////////////////////////////////
	protected boolean handleObjResult(ResponseResult result) {
		// Returns true only for a non-null result whose code equals OK. A null result shows the
		// data_error text, and any other code shows the server's message.
		boolean success = false;

		dismissDialog();

		if (result == null) {
			UiUtils.toast(context, R.string.data_error);
		} else {
			if (result.getMsgCode() != HttpResponseStatus.OK) {
				UiUtils.toast(context, result.getMessage());
			} else {
				success = true;
			}
		}

		return success;
	}

	// ////////////////////////////////////////////////////////

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 得到edittext控件值
	 * @param exitText
	 * @return
	 */
	public String getEditTextString(EditText exitText){
		
		return exitText.getText().toString().trim();
		
	}
	/**
	 * 得到textView控件值
	 * @param tv
	 * @return
	 */
	public String getTextViewString(TextView tv){
		
		return tv.getText().toString().trim();
	}
}
