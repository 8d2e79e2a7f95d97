/*
 * Logs the user in by phone and password or through WeChat authorization with ShareSDK. Both paths
 * POST to the server and, on an OK reply, write the returned credential to
 * Config.MEMBER_MODEL_FILE and DataManager, set a JPush alias and close the screen. WeChat results
 * arrive on PlatformActionListener callbacks. onComplete stores the unionid in a field and posts
 * MSG_AUTH_COMPLETE to handler, which has this activity as its Callback, so the server login in
 * doThirdLoginTwo runs from handleMessage. The screen also links to registration and password
 * recovery.
 */
package com.torrolio.xiaomingcar.activity.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.EventHandler;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.activity.FindPasswordActivity;
import com.torrolio.xiaomingcar.activity.RegisterActivity;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.NetUtil;
import com.torrolio.xiaomingcar.utils.RegexUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.LoginWrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.NavigationBar.Listener;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class LoginActivity extends Activity implements OnClickListener,
		PlatformActionListener, Callback {
	private NavigationBar nav;
	private WaitProgressDialog waitDialog;
	private EditText etPhone;
	private EditText etPd;
	private TextView btnLogin;
	private TextView reg_tv;
	private RequestQueue requestQueue;
	private TextView tv_find_password;
	Context context;
	EventHandler eh;
	/**
	 * These message codes tie the SDK callbacks to the branches of handleMessage.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	LinearLayout login_weixin;
	public Handler handler;

	/**
	 * Stays empty until onComplete sets it from the WeChat user info. doThirdLoginTwo reads it
	 * later, so it must be set before MSG_AUTH_COMPLETE is posted.
	 */
	private String unionid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消自带标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context = this;
		setContentView(R.layout.activity_login);

		// The handler is built in onCreate, so it runs on the main thread's looper, and it is
		// built before initSDK because the callbacks set up there post to it.
		handler = new Handler(this);

		initSDK(context);
		initViews();
	}

	private void initViews() {

		// type为1时提示登录信息已过期
		Intent intent = getIntent();
		// The caller sets extra type to 1 to report an expired login. If the extra is missing it
		// defaults to 0 and no toast is shown.
		int type = intent.getIntExtra("type", 0);
		if (type == 1) {
			Toast.makeText(this, "您的登陆信息已过期", Toast.LENGTH_LONG).show();
		}

		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle(R.string.title_login);

		login_weixin = (LinearLayout) findViewById(R.id.login_weixin);
		login_weixin.setOnClickListener(this);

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
		etPhone = (EditText) findViewById(R.id.reg_phone);
		etPd = (EditText) findViewById(R.id.reg_password);
		btnLogin = (TextView) findViewById(R.id.reg_btn);
		// Both login paths add their requests to this shared queue from MyApplication.
		requestQueue = MyApplication.getRequestQueue(this);

		reg_tv = (TextView) findViewById(R.id.reg_tv);
		tv_find_password = (TextView) findViewById(R.id.tv_find_password);

		tv_find_password.setOnClickListener(this);

		btnLogin.setOnClickListener(this);
		reg_tv.setOnClickListener(this);
	}

	/**
	 * 退出页面
	 */
	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish with the top-exit mode, which pairs with the top-enter mode
		// used in enterActivity.
		UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_TOP_EXIT);
	}

	public static void enterActivity(WeakReference<Activity> mReference) {
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			// The stored credential in DataManager is cleared before the screen opens. Code
			// reading DataManager therefore finds no credential until a login here succeeds.
			DataManager.getInstance().setCredentialEntity(null);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_TOP_ENTER);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn:
			startLogin();
			break;

		case R.id.reg_tv:
			// Registration opens and this screen then finishes, so it is not left behind the
			// registration screen.
			RegisterActivity.enterActivity(new WeakReference<Activity>(this));
			finish();
			break;

		case R.id.login_weixin:
			// The cached WeChat account is removed and cookies are dropped on authorize, so each
			// tap starts a new authorization and does not reuse an earlier one. Results come back
			// to this activity's onComplete, onError and onCancel.
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.removeAccount();
			ShareSDK.removeCookieOnAuthorize(true);
			wechat.showUser(null);
			wechat.setPlatformActionListener(this);
			break;

		case R.id.tv_find_password:
			FindPasswordActivity.enterActivity(new WeakReference<Activity>(
					this));
			break;

		default:
			break;
		}

	}

	private void authorize(Platform plat) {
		// 判断网络连接是否可用
		if (!NetUtil.checkNetIsAccess(context)) {
			// With no network the method only shows a toast and returns. A null platform is
			// ignored.
			UiUtils.toast(context, R.string.network_exception);
			return;
		}
		if (plat != null) {
			UiUtils.toast(context, "start");
			plat.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			plat.SSOSetting(false);
			// 获取用户资料
			plat.showUser(null);
		}
	}

	private void startLogin() {
		String phoneStr = etPhone.getText().toString();
		String pdStr = etPd.getText().toString();
		// The phone number is checked first and the password length second. A valid phone with a
		// 5-character password gets only the length toast, and no request is sent.
		if (!StringUtil.isPhone(phoneStr)) {
			UiUtils.toast(getApplicationContext(), "你输入的手机号有误！");
		} else if (!(RegexUtils.checkLength(pdStr, 6, 20))) {
			UiUtils.toast(getApplicationContext(), "密码长度至少6个字符");
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("mobile", phoneStr);
			hashMap.put("password", pdStr);
			String url = "http://carservice.example/User?actionType=userLogin";

			// The dialog is shown before the request is queued, and both the success and error
			// listeners dismiss it.
			waitDialog = WaitProgressDialog.show(this);
			GsonRequest<LoginWrapperEntity> request = new GsonRequest<LoginWrapperEntity>(
					Method.POST, url,
					LoginWrapperEntity.class,
					new Response.Listener<LoginWrapperEntity>() {
						@Override
						public void onResponse(LoginWrapperEntity response) {
							waitDialog.dismiss();
							// On OK the result goes to the file and to DataManager. The screen
							// closes only when the result is non-null. Any other code shows the
							// server's message and leaves the screen open.
							if (response.getMsgCode() == HttpResponseStatus.OK) {
								FileUtils.writeObject(getApplicationContext(),
										Config.MEMBER_MODEL_FILE, response.getResult());
								DataManager.getInstance().setCredentialEntity(
										response.getResult());

								if (response.getResult() != null) {
									UiUtils.toast(getApplicationContext(),
											"登录成功!");
									
									//设置JPush的别名Alias
									String alias = response.getResult().getToken();
									// This path uses the token as the JPush alias, while the
									// WeChat path uses the user id. An empty value skips the alias
									// step.
									if (!StringUtil.isEmpt(alias)) {
										JPushInterface.setAlias(LoginActivity.this, alias, new TagAliasCallback() {

											@Override
											public void gotResult(int responseCode,
													String message, Set<String> tags) {
												// The alias callback only shows its response code
												// and has no effect on the login.
												Toast.makeText(LoginActivity.this, "设置别名状态：" +  responseCode, Toast.LENGTH_SHORT).show();
											}
										});
									}
									
									finish();
								}
							} else {
								UiUtils.toast(getApplicationContext(),
										response.getMessage());
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UiUtils.toast(getApplicationContext(),
									error.getMessage());
							waitDialog.dismiss();
						}
					});
			// Here the mobile number and password go as request params through setParams, while
			// the WeChat path merges its params into the URL.
			request.setParams(hashMap);
			requestQueue.add(request);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> userInfo) {
		// userInfo must contain a unionid entry. It is saved before the message is posted, so
		// doThirdLoginTwo can read it.
		unionid = userInfo.get("unionid").toString();
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		// The platform goes at index 0 and the user info at index 1. handleMessage unpacks them in
		// that order.
		msg.obj = new Object[] { platform, userInfo };
		handler.sendMessage(msg);

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The toast is not shown here: the error only posts MSG_AUTH_ERROR, and handleMessage
		// shows the toast.
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		UiUtils.toast(context, "取消了");
		// Every cancel shows an immediate toast. Only a cancel of the user-info action also posts
		// MSG_AUTH_CANCEL, which shows a second toast from handleMessage.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	private void initSDK(Context context) {
		// ShareSDK must be initialized here before onClick calls ShareSDK.getPlatform.
		ShareSDK.initSDK(context);
		new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				// The event and result travel in arg1 and arg2, and the payload travels in obj.
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				msg.what = MSG_SMSSDK_CALLBACK;
				handler.sendMessage(msg);
			}

		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// MSG_SMSSDK_CALLBACK and unknown codes fall to default. Returning false means the
		// Handler's own handleMessage also runs after this callback.
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		// The WeChat server login starts only here, after the auth-complete toast, using the
		// platform and user info packed in onComplete.
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(context, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			Object[] objs = (Object[]) msg.obj;
			Platform platform = (Platform) objs[0];
			@SuppressWarnings("unchecked")
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// 第三方微信登陆
			doThirdLoginTwo(platform, res);
		}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Sends the unionid saved in onComplete and the openid from the platform's stored user id.
	 * Both are merged into the URL and not sent as a request body.
	 */
	private void doThirdLoginTwo(Platform platform, HashMap<String, Object> res) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("unionid", unionid);
		hashMap.put("openid", platform.getDb().getUserId());

		String url = "http://carservice.example/User?actionType=appLogin";

		waitDialog = WaitProgressDialog.show(this);
		GsonRequest<LoginWrapperEntity> request = new GsonRequest<LoginWrapperEntity>(
				Method.POST, HttpNewUtils.mergeUrlParams(url, hashMap),
				LoginWrapperEntity.class,
				new Response.Listener<LoginWrapperEntity>() {
					@Override
					public void onResponse(LoginWrapperEntity response) {
						waitDialog.dismiss();
						if (response.getMsgCode() == HttpResponseStatus.OK) {
							FileUtils.writeObject(getApplicationContext(),
									Config.MEMBER_MODEL_FILE, response.getResult());
							DataManager.getInstance().setCredentialEntity(
									response.getResult());

							if (response.getResult() != null) {
								UiUtils.toast(getApplicationContext(), "登录成功!");
								
								//设置JPush的别名Alias
								String alias = response.getResult().getUserId();
								// This path uses the user id as the JPush alias, while the
								// password path uses the token.
								if (!StringUtil.isEmpt(alias)) {
									JPushInterface.setAlias(LoginActivity.this, alias, new TagAliasCallback() {

										@Override
										public void gotResult(int responseCode,
												String message, Set<String> tags) {
											Toast.makeText(LoginActivity.this, "设置别名状态：" +  responseCode, Toast.LENGTH_SHORT).show();
										}
									});
								}
								
								// Like the password path, the screen closes only when the result
								// is non-null. On any other message code the user stays on the
								// login screen.
								finish();
							}
						} else {
							UiUtils.toast(getApplicationContext(),
									response.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.toast(getApplicationContext(),
								error.getMessage());
						waitDialog.dismiss();
					}
				});
		requestQueue.add(request);
	}

}
