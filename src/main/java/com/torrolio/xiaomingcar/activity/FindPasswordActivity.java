/*
 * Resets a password in two steps on one form. The get-code button checks the phone number and
 * requests an SMS code with a signed GET. The submit button then checks the phone number, the
 * password length, the repeated password and the code before requestFindPassword posts them. Both
 * requests use the RequestQueue taken in initViews and share the waitDialog field: each request
 * shows the dialog before it is queued, and its callbacks dismiss it. A successful reset shows a
 * toast and finishes with the push-right animation; a failure shows the server or Volley message
 * and keeps the form open.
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

import com.android.volley.Request;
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

public class FindPasswordActivity extends Activity implements View.OnClickListener {

    /**
     * Taken from MyApplication in initViews; onClick and requestFindPassword rely on initViews
     * having run first.
     */
    private RequestQueue requestQueue;
    private WaitProgressDialog waitDialog;// 加载等待圈
    private EditText etPhone;
    private EditText etPd;
    private EditText etAgainPd;
    private EditText etCode;
    private TextView btnCode;
    private TextView btnReg;
    private NavigationBar nav;// 标题栏

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_find_password);
        initViews();
    }


    private void initViews() {
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle("找回密码");
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                // Only the left button is handled; other ids fall through the switch without
                // effect.
                switch (button) {
                    case NavigationBar.LEFT_VIEW:
                        finish();
                        break;
                }
            }
        };
        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);

        etPhone = (EditText) findViewById(R.id.find_pswd_phone);
        etPd = (EditText)findViewById(R.id.find_pswd_new_password);
        etAgainPd = (EditText)findViewById(R.id.find_pswd_new_password_again);
        etCode = (EditText)findViewById(R.id.find_pswd_code);
        btnCode = (TextView) findViewById(R.id.find_pswd_get_code);
        btnReg = (TextView) findViewById(R.id.find_pswd_submit);
        // Fetched before the click listeners are attached, so no click can reach a request path
        // while the queue is still null.
        requestQueue = MyApplication.getRequestQueue(this);

        btnReg.setOnClickListener(this);
        btnCode.setOnClickListener(this);
    }



    /**
     * 忘记密码网络请求
     */
    private void requestFindPassword(String account, String password) {
        // Uses the mobile and password that onClick already checked, but reads the code again
        // directly from its field.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mobile", account);
        hashMap.put("password", password);
        hashMap.put("code", etCode.getText().toString());
        // actionType is part of the URL while the form values go separately through setParams
        // below; the SMS request instead merges everything into the URL.
        String url = "http://carservice.example/User?actionType=RetrievePassword";
        // Assigning the shared field means each callback dismisses the most recently shown dialog.
        waitDialog = WaitProgressDialog.show(this);

        GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(Request.Method.POST, url,
            WrapperEntity.class, new Response.Listener<WrapperEntity>() {
            @Override
            public void onResponse(WrapperEntity response) {
                waitDialog.dismiss();
                    // Success is checked against HttpResponseStatus.OK; any other code shows the
                    // server message and leaves the form open for another try.
                    if (response.getMsgCode() == HttpResponseStatus.OK) {
                        UiUtils.toast(FindPasswordActivity.this.getApplicationContext(),
                                "找回密码成功!");
                        finish();
                    }else {
                        UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), response
                                .getMessage());
                    }
            }
        },new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                // On every network error the Volley message is shown as a toast before the dialog
                // is dismissed.
                UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), error
                        .getMessage());

                waitDialog.dismiss();
            }

        },this);
        // Parameters are attached after the request is built and before it is queued, so they are
        // sent with it.
        request.setParams(hashMap);
        requestQueue.add(request);
    }


    /**
     * Overrides Activity.finish without the annotation, so every close, including the success
     * path, gets the push-right transition.
     */
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this), UiUtils.ANIMMODE_PUSH_RIGHT);
    }

    /**
     * When the caller reference has been collected nothing is launched; no extras are passed
     * either way.
     */
    public static void enterActivity(WeakReference<Activity> mReference) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, FindPasswordActivity.class);
            mActivity.startActivity(intent);
            UiUtils.animSwitchActivity(mReference, UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pswd_get_code:
                String phoneStr = etPhone.getText().toString();
                // Checking stops here with a toast; no dialog is shown and no request is queued.
                if (!StringUtil.isPhone(phoneStr)) {
                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), "你输入的手机号有误！");
                } else {
                    //请求验证码
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("phoneNum", phoneStr);
                    // appid and serviceCode are fixed values sent with every code request.
                    hashMap.put("appid", "YOUR_APP_ID");
                    hashMap.put("serviceCode", "1");
                    // The signature is computed before sign is put into the map, so it covers only
                    // phoneNum, appid and serviceCode; putting sign in earlier would change what
                    // is signed.
                    String sign = HttpNewUtils.tutorSign("YOUR_SIGN_KEY", hashMap);

                    hashMap.put("sign", sign);
                    waitDialog = WaitProgressDialog.show(FindPasswordActivity.this);
                    // Sent as GET with every parameter, sign included, merged into the URL.
                    GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(Request.Method.GET,
                            HttpNewUtils.mergeUrlParams("http://carservice.example/User?actionType=sendSmsCode", hashMap),
                            WrapperEntity.class, new Response.Listener<WrapperEntity>() {
                        @Override
                        public void onResponse(WrapperEntity response) {
                            waitDialog.dismiss();
                                // A msgCode of 0 counts as sent; any other value shows the server
                                // message.
                                if (response.getMsgCode() == 0) {
                                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), "已发送验证码！");
                                } else {
                                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), response.getMessage());
                                }
                            }
                        }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), volleyError.getMessage());
                            waitDialog.dismiss();
                        }
                    });
                    requestQueue.add(request);
                }
                break;
            case R.id.find_pswd_submit:
                String account = etPhone.getText().toString();
                String pd = etPd.getText().toString();
                String pdAgain = etAgainPd.getText().toString();
                String codeStr = etCode.getText().toString();
                // Checks run in order and only the first failure is shown, e.g. a valid phone with
                // a 4-character password stops at the length check even if the repeat also
                // differs.
                if (!StringUtil.isPhone(account)) {
                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), "你输入的手机号有误！");
                } else if (!RegexUtils.checkLength(pd, 6, 20)) {
                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), "密码长度至少6个字符");
                } else if (pdAgain == null || !pdAgain.equals(pd)) {
                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), "两次输入密码不一致");
                } else if (TextUtils.isEmpty(codeStr)) {
                    UiUtils.toast(FindPasswordActivity.this.getApplicationContext(), "请输入验证码");
                } else {
                    // Passes the checked phone and password; the code is read again inside
                    // requestFindPassword.
                    requestFindPassword(account,pd);
                }
                break;
            default:
                break;
        }
    }
}
