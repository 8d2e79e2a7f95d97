/*
 * Provides phone registration, SMS verification codes and WeChat sign-in, all sent as Volley
 * GsonRequests on the shared queue from MyApplication. Registration checks the form fields in
 * order and posts them; on success it chains straight into requestLogin with the same credentials,
 * which saves the returned credential to Config.MEMBER_MODEL_FILE and DataManager and then closes
 * the screen. For WeChat, a click asks ShareSDK for user info, and the ShareSDK callbacks forward
 * their results to handleMessage as messages. The auth-complete message then calls
 * doThirdLoginTwo, which logs in by unionid and openid and sets a JPush alias. All requests share
 * the single waitDialog field, and every response or error listener dismisses it.
 */
package com.torrolio.xiaomingcar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.http.Config;
import com.torrolio.xiaomingcar.http.GsonRequest;
import com.torrolio.xiaomingcar.http.HttpNewUtils;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.RegexUtils;
import com.torrolio.xiaomingcar.utils.StringUtil;
import com.torrolio.xiaomingcar.utils.UiUtils;
import com.torrolio.xiaomingcar.vo.LoginWrapperEntity;
import com.torrolio.xiaomingcar.vo.WrapperEntity;
import com.torrolio.xiaomingcar.widget.NavigationBar;
import com.torrolio.xiaomingcar.widget.WaitProgressDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;

public class RegisterActivity extends Activity implements View.OnClickListener,PlatformActionListener,Handler.Callback{

    private static final int MSG_SMSSDK_CALLBACK = 1;

    /**
     * Distinct msg.what codes the ShareSDK callbacks post to handler; handleMessage tells them
     * apart.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR= 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    private TextView btnCode;


    private EditText etCode;
    private EditText etPhone;

    private EditText etPd;
    private EditText etAgainPd;

    private  TextView btnReg;

    private NavigationBar nav;

    /**
     * Reused by every request: each request replaces it with a new dialog, and its listeners
     * dismiss whatever the field holds when they run.
     */
    private WaitProgressDialog waitDialog;
    /**
     * Assigned in initViews, so no request can be queued before initViews has run.
     */
    private RequestQueue requestQueue;

    LinearLayout weixin_login_layout;
    public Handler handler;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context=this;
        // A Handler built with a Callback binds to the Looper of the thread that creates it, here
        // the one running onCreate. Messages sent to it are handled by handleMessage on that
        // thread.
        handler = new Handler(this);
        setContentView(R.layout.activity_register);
        initViews();
        // ShareSDK has to be initialised before the WeChat click calls ShareSDK.getPlatform.
        ShareSDK.initSDK(context);
    }

    private void initViews(){
        nav = (NavigationBar) findViewById(R.id.nav);
        nav.setTitle(R.string.title_register);
        NavigationBar.Listener listener = new NavigationBar.Listener() {
            @Override
            public void onButtonClick(int button) {
                if (button == NavigationBar.LEFT_VIEW) {
                    finish();
                }
            }
        };
        nav.showView(NavigationBar.LEFT_VIEW);
        nav.setListener(listener);


        etPhone = (EditText) findViewById(R.id.reg_phone);
        etPd = (EditText) findViewById(R.id.reg_password);
        etAgainPd = (EditText) findViewById(R.id.reg_again_password);
        etCode = (EditText) findViewById(R.id.reg_code);
        btnCode = (TextView) findViewById(R.id.get_code);
        btnReg = (TextView) findViewById(R.id.reg_btn);
        weixin_login_layout=(LinearLayout)findViewById(R.id.weixin_login_layout);
        requestQueue = MyApplication.getRequestQueue(this);

        btnReg.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        weixin_login_layout.setOnClickListener(this);
    }

    /**
     * Called only after registration succeeds. It posts mobile and password, and on an OK reply
     * saves the credential to file before setting it in DataManager, so both hold the same result
     * when the screen finishes.
     */
    private void requestLogin(String account, String password) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", account);
        params.put("password", password);
        String url = "http://carservice.example/User?actionType=userLogin";
        waitDialog = WaitProgressDialog.show(this);
        GsonRequest<LoginWrapperEntity> request = new GsonRequest<LoginWrapperEntity>(
                Request.Method.POST, url, LoginWrapperEntity.class,
                new Response.Listener<LoginWrapperEntity>() {
                    @Override
                    public void onResponse(LoginWrapperEntity response) {
                        // The dialog is dismissed before the status check, so it closes on both
                        // success and server-side failure.
                        waitDialog.dismiss();
                        if (response.getMsgCode() == HttpResponseStatus.OK) {
                            FileUtils.writeObject(
                                    getApplicationContext(),
                                    Config.MEMBER_MODEL_FILE,
                                    response.getResult()
                            );
                            DataManager.getInstance().setCredentialEntity(response.getResult());
                            UiUtils.toast(getApplicationContext(), "登录成功!");
                            finish();
                        } else {
                            UiUtils.toast(getApplicationContext(), response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.toast(getApplicationContext(), error.getMessage());
                waitDialog.dismiss();
            }
        });
        request.setParams(params);
        requestQueue.add(request);
    }
    /**
     * 关闭
     */
    @Override
    public void finish() {
        super.finish();
        UiUtils.animSwitchActivity(new WeakReference<Activity>(this),
                UiUtils.ANIMMODE_PUSH_RIGHT);
    }
    /**
     * 跳转界面
     */
    public static void enterActivity(WeakReference<Activity> mReference) {
        Activity mActivity = mReference.get();
        if (mActivity != null) {
            Intent intent = new Intent(mActivity, RegisterActivity.class);
            mActivity.startActivity(intent);
            // The enter animation is applied through the caller's reference, the same activity
            // that started this one.
            UiUtils.animSwitchActivity(mReference,
                    UiUtils.ANIMMODE_PUSH_LEFT);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn:
                final String phoneStr = etPhone.getText().toString();
                final String pdStr = etPd.getText().toString();
                String pdAgainStr = etAgainPd.getText().toString();
                String codeStr = etCode.getText().toString();
                // The checks run in order and the first failure shows a toast and returns. A
                // malformed phone number is therefore the only error reported, even if the
                // passwords also differ.
                if (!StringUtil.isPhone(phoneStr)) {
                    UiUtils.toast(getApplicationContext(), "你输入的手机号有误！");
                    return;
                }
                // The length bounds passed are 6 and 20, although the toast mentions only the
                // minimum.
                if (!RegexUtils.checkLength(pdStr, 6, 20)) {
                    UiUtils.toast(getApplicationContext(), "密码长度至少6个字符");
                    return;
                }
                // The confirmation has to equal the password exactly; equals is case-sensitive and
                // does not trim.
                if(pdAgainStr == null || !pdAgainStr.equals(pdStr)){
                    UiUtils.toast(getApplicationContext(),"两次输入密码不一致");
                    return;
                }
                if(TextUtils.isEmpty(codeStr)){
                    UiUtils.toast(getApplicationContext(), "请输入验证码");
                    return;
                }

                HashMap<String,String> params = new HashMap<String, String>();
                params.put("mobile", phoneStr);
                params.put("password", pdStr);
                // The server receives the confirmation as well as the password, after both have
                // passed the match check above.
                params.put("password_comfirm", pdAgainStr);
                params.put("code", codeStr);
                waitDialog = WaitProgressDialog.show(this);
                GsonRequest<WrapperEntity> request = new GsonRequest<WrapperEntity>(Request.Method.POST,
                        "http://carservice.example/User?actionType=userRegister",
                        WrapperEntity.class, new Response.Listener<WrapperEntity>() {
                    @Override
                    public void onResponse(WrapperEntity response) {
                        waitDialog.dismiss();
                        if (response.getMsgCode() == HttpResponseStatus.OK) {
                            UiUtils.toast(getApplicationContext(), "注册成功!");
                            // phoneStr and pdStr are final so this listener can capture them.
                            // Registration success goes straight to login with the same
                            // credentials, so the user ends up signed in without a second step.
                            requestLogin(phoneStr, pdStr);
                        } else {
                            UiUtils.toast(getApplicationContext(), response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UiUtils.toast(getApplicationContext(), error.getMessage());
                        waitDialog.dismiss();
                    }
                });
                request.setParams(params);
                requestQueue.add(request);
                break;
            case R.id.get_code:
                final String phone = etPhone.getText().toString();
                if(!StringUtil.isPhone(phone)) {
                    UiUtils.toast(getApplicationContext(),"你输入的手机号有误！");
                    return;
                }
                // Only the phone number is validated before the code is requested; the other
                // fields may still be empty.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("phoneNum", phone);
                map.put("appid", "APP_ID_PLACEHOLDER");
                map.put("serviceCode", "0");
                // The signature is computed over the map before "sign" is added, so it covers
                // phoneNum, appid and serviceCode but not itself.
                String sign = HttpNewUtils.tutorSign("SIGN_KEY_PLACEHOLDER", map);
                map.put("sign", sign);
                waitDialog = WaitProgressDialog.show(this);
                // Sent as a GET with the parameters merged into the URL, so setParams is not
                // called here.
                GsonRequest<WrapperEntity> codeRequest = new GsonRequest<WrapperEntity>(Request.Method.GET,
                        HttpNewUtils.mergeUrlParams("http://carservice.example/User?actionType=sendSmsCode", map),
                        WrapperEntity.class, new Response.Listener<WrapperEntity>() {
                    @Override
                    public void onResponse(WrapperEntity response) {
                        waitDialog.dismiss();
                        // This reply counts as success when getMsgCode() is exactly 0.
                        if (response.getMsgCode() == 0) {
                            UiUtils.toast(getApplicationContext(), "已发送验证码！");
                        } else {
                            UiUtils.toast(getApplicationContext(), response.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UiUtils.toast(getApplicationContext(), error.getMessage());
                        waitDialog.dismiss();
                    }
                });
                requestQueue.add(codeRequest);
                break;
            case R.id.weixin_login_layout:
                // removeAccount and removeCookieOnAuthorize(true) drop the stored WeChat
                // authorization, so each click asks for authorization again. showUser(null)
                // requests the user's own profile, and the result arrives in onComplete, onError
                // or onCancel.
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.removeAccount();
                ShareSDK.removeCookieOnAuthorize(true);
                plat.showUser(null);
                plat.setPlatformActionListener(this);
                break;
            default:
                break;
        }
    }


    //授权成功回调
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        // unionid is stored in the field before the message is posted, because doThirdLoginTwo
        // reads the field and not the map. The platform and map travel as a two-element Object[]
        // in msg.obj.
        unionid= stringObjectHashMap.get("unionid").toString();
        Message msg = new Message();
        msg.what =MSG_AUTH_COMPLETE;
        msg.obj = new Object[] {platform,stringObjectHashMap};
        handler.sendMessage(msg);
    }
    //授权错误回调
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only the error code is forwarded; the throwable is printed here and does not reach
        // handleMessage.
        handler.sendEmptyMessage(MSG_AUTH_ERROR);
        throwable.printStackTrace();
    }
    //授权取消回调
    @Override
    public void onCancel(Platform platform, int action) {
        // The toast shows for every cancelled action, but the handler message is sent only when
        // the cancelled action is the user-info request.
        UiUtils.toast(context, "取消了");
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    //定义一个消息回调监听器
    @Override
    public boolean handleMessage(Message msg) {

        // Each case is braced so its locals stay scoped, and a break follows each block, so no
        // case falls through.
        switch (msg.what) {
            case MSG_AUTH_CANCEL: {
                Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                Toast.makeText(context, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                // The unpacking mirrors onComplete: index 0 is the Platform, index 1 the user-info
                // map.
                Object[] objs = (Object[]) msg.obj;
                Platform platform = (Platform) objs[0];
                //返回的基础用户信息
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                doThirdLoginTwo(platform,res);
            }
            break;
        }

        return false;
    }
    /**
     * Stays "" until onComplete assigns it, so doThirdLoginTwo sends whatever value the last
     * successful authorization stored.
     */
    private String unionid="";
    //微信登录
    private void doThirdLoginTwo(final Platform platform,HashMap<String, Object> res) {
        // The openid comes from the platform's stored database user id, and the unionid from the
        // field. Although the request is a POST, both are merged into the URL instead of set as
        // body params.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("unionid", unionid);
        params.put("openid", platform.getDb().getUserId());
        waitDialog = WaitProgressDialog.show(this);
        GsonRequest<LoginWrapperEntity> request = new GsonRequest<LoginWrapperEntity>(Request.Method.POST,
                HttpNewUtils.mergeUrlParams("http://carservice.example/User?actionType=appLogin", params),
                LoginWrapperEntity.class, new Response.Listener<LoginWrapperEntity>() {
            @Override
            public void onResponse(LoginWrapperEntity response) {
                waitDialog.dismiss();
                if (response.getMsgCode() == HttpResponseStatus.OK) {
                    // The credential is saved and set in DataManager on every OK reply, before the
                    // null check below.
                    FileUtils.writeObject(
                            getApplicationContext(),
                            Config.MEMBER_MODEL_FILE,
                            response.getResult()
                    );
                    DataManager.getInstance().setCredentialEntity(response.getResult());
                    // The toast, JPush alias and finish happen only when the result is non-null;
                    // on an OK reply with a null result the screen stays open.
                    if (response.getResult()!=null){
                        UiUtils.toast(getApplicationContext(), "登录成功!");
                        String alias=response.getResult().getUserId();
                        // The alias is the returned user id, and an empty id skips alias
                        // registration. The callback only shows the JPush status code in a toast.
                        if (!StringUtil.isEmpt(alias)) {
                            JPushInterface.setAlias(RegisterActivity.this, alias, new TagAliasCallback() {
                                @Override
                                public void gotResult(int code, String alias, Set<String> tags) {
                                    Toast.makeText(RegisterActivity.this, "设置别名状态：" + code, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        finish();
                    }
                } else {
                    UiUtils.toast(getApplicationContext(), response.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UiUtils.toast(getApplicationContext(), error.getMessage());
                waitDialog.dismiss();
            }
        });
        requestQueue.add(request);
    }
}
