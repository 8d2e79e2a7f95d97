/*
 * Lets a user reset the password of a phone-number account in two steps: first request an SMS
 * code, then submit the new password with that code. Both buttons go through onClick, which checks
 * the form and sends a Volley GsonRequest on the application's shared queue. The waitDialog field
 * is shown before each request, and both the success and error callbacks dismiss it. A successful
 * change finishes the activity, and finish always plays the push-right animation that mirrors
 * enterActivity's push-left entry.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.utils.RegexUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Acts as its own click listener for the code button and the submit button; the navigation bar's
 * left button finishes it.
 */
public class ChangePasswordActivity extends Activity implements
		View.OnClickListener {

	private NavigationBar nav;
	private EditText etPhone, etPd, etAgainPd, etCode;
	private TextView btnCode, btnReg;
	private RequestQueue requestQueue;
	private WaitProgressDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set; the NavigationBar from the layout takes the place of the system title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		initViews();
	}

	private void initViews() {
		nav = (NavigationBar) findViewById(R.id.nav);
		nav.setTitle("修改密码");
		NavigationBar.Listener listener = new NavigationBar.Listener() {
			public void onButtonClick(int button) {
				if (button == NavigationBar.LEFT_VIEW) {
					finish();
				}
			}
		};
		nav.showView(NavigationBar.LEFT_VIEW);
		nav.setListener(listener);

		etPhone = (EditText) findViewById(R.id.change_pswd_phone);
		etPd = (EditText) findViewById(R.id.change_pswd_password);
		etAgainPd = (EditText) findViewById(R.id.change_pswd_again_password);

		etCode = (EditText) findViewById(R.id.change_pswd_code);
		btnCode = (TextView) findViewById(R.id.change_pswd_get_code);
		btnReg = (TextView) findViewById(R.id.change_pswd_submit);

		// Obtained once here and reused by both the SMS request and the password request.
		requestQueue = MyApplication.getRequestQueue(this);

		btnReg.setOnClickListener(this);
		btnCode.setOnClickListener(this);

	}

	/**
	 * 请求修改密码
	 */
	private void requestChangePassword(String account, String password) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("mobile", account);
		hashMap.put("password", password);
		// The code is read again from the field at send time; onClick has already checked that it
		// is not empty.
		hashMap.put("code", etCode.getText().toString());

		String url = "http://api.carapp.example/User?actionType=changePassword";

		waitDialog = WaitProgressDialog.show(this);
		GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(
				Method.POST, url, WrapperEntity.class,
				new Response.Listener<WrapperEntity>() {

					@Override
					public void onResponse(WrapperEntity response) {
						waitDialog.dismiss();
						// Any other status keeps the screen open and shows the server's message,
						// so the user can correct the input and submit again.
						if (response.getMsgCode() == HttpResponseStatus.OK) {
							UiUtils.toast(getApplicationContext(), "修改密码成功!");
							finish();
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
		// Parameters go through setParams rather than the URL, unlike the SMS request, which
		// merges them into a GET query.
		request.setParams(hashMap);
		requestQueue.add(request);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so the exit transition applies on every way out: the back
		// button, a successful change or any other finish call.
		UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
	}

	public static void enterActivity(WeakReference<Activity> mReference) {
		// If the caller has already been collected, nothing is started.
		Activity mActivity = mReference.get();
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
			mActivity.startActivity(intent);
			UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pswd_get_code:
			String phoneStr = etPhone.getText().toString();
			if (!StringUtil.isPhone(phoneStr)) {
				UiUtils.toast(getApplicationContext(), "你输入的手机号有误！");
			} else {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("phoneNum", phoneStr);
				hashMap.put("appid", "YOUR_APP_ID");

				String sign = HttpNewUtils.tutorSign("YOUR_SIGN_KEY", hashMap);
				// The sign covers only phoneNum and appid, because it is added after it is
				// computed.
				hashMap.put("sign", sign);

				waitDialog = WaitProgressDialog.show(this);
				GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(
						Method.GET, HttpNewUtils.mergeUrlParams(
								"http://api.carapp.example/User?actionType=sendSmsCode",
								hashMap), WrapperEntity.class,
						new Response.Listener<WrapperEntity>() {

							@Override
							public void onResponse(WrapperEntity response) {
								waitDialog.dismiss();
								// Success here is a message code of 0, compared directly rather
								// than through HttpResponseStatus.
								if (response.getMsgCode() == 0) {
									UiUtils.toast(getApplicationContext(),
											"已发送验证码！");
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
			break;
		case R.id.change_pswd_submit:
			String account = etPhone.getText().toString();
			String pdStr = etPd.getText().toString();
			String pdAgainStr = etAgainPd.getText().toString();
			String codeStr = etCode.getText().toString();
			// Checks run in this order and stop at the first failure with one toast: phone format,
			// a password length within 6 and 20 as judged by RegexUtils.checkLength, a matching
			// confirmation, then a non-empty code. The request is sent only when all of them pass.
			if (!StringUtil.isPhone(account)) {
				UiUtils.toast(getApplicationContext(), "你输入的手机号有误！");
			} else if (!RegexUtils.checkLength(pdStr, 6, 20)) {
				UiUtils.toast(getApplicationContext(), "密码长度至少6个字符");
			} else if (pdAgainStr == null || !pdAgainStr.equals(pdStr)) {
				UiUtils.toast(getApplicationContext(), "两次输入密码不一致");
			} else if (TextUtils.isEmpty(codeStr)) {
				UiUtils.toast(getApplicationContext(), "请输入验证码");
			} else {
				requestChangePassword(account, pdStr);
			}
			break;
		}

	}
}
