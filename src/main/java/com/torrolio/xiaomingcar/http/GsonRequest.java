/*
 * Volley request that decodes the response body as JSON with Gson into a class the caller gives,
 * then hands it to the listener. Parsing runs on Volley's worker thread. The body is decoded with
 * the charset named in the headers. It is read once as a WrapperEntity to check for an expired
 * login, then read again into the target class. When msgCode is -1, the login screen is opened and
 * the saved credential is cleared, both in memory and on disk, before the result is returned. Form
 * parameters are stored by setParams and given back to Volley through getParams.
 */
package com.torrolio.xiaomingcar.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.torrolio.xiaomingcar.activity.member.LoginActivity;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.model.ModelManager;
import com.torrolio.xiaomingcar.utils.FileUtils;
import com.torrolio.xiaomingcar.utils.Logger;
import com.torrolio.xiaomingcar.vo.WrapperEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义Gson请求类
 *
 * @param <T>
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * Used to start the login screen and to overwrite the credential file, so it must not be null
     * when a -1 code arrives.
     */
    private Context mContext;

    private Activity mActivity;
    private final Class<T> clazz;
    private final Response.Listener<T> mListener;
    private Map<String, String> mParams;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, Context con) {
        super(method, url, errorListener);
        mContext = con;
        this.clazz = clazz;
        this.mListener = listener;
        // Both constructors install the same policy: a 5 second timeout and one retry.
        setRetryPolicy(getMyOwnDefaultRetryPolicy());
    }

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // Without a context of the caller's, an expired login is handled from the application's.
        mContext = ModelManager.getInstance().getContext();
        this.clazz = clazz;
        this.mListener = listener;
        setRetryPolicy(getMyOwnDefaultRetryPolicy());
    }

    @Override
    protected void deliverResponse(T response) {
        if (response instanceof WrapperEntity) {
            WrapperEntity  responseEntity =(WrapperEntity) response;
            Log.i("xeno", "" + response);
            if (responseEntity.getMsgCode() == -1) {
            }
        }
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("result",parsed);
        } catch (UnsupportedEncodingException e) {
            // Reached when the charset from the headers is not supported by the runtime. The body
            // is then decoded with the platform default charset.
            parsed = new String(response.data);
        }
        Log.i("xeno", "" + parsed);
        //先创建对象，然后判断登录文件是否失效
        WrapperEntity mWrapperEntity = new Gson().fromJson(parsed, WrapperEntity.class);
        if (mWrapperEntity.getMsgCode() == -1) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            intent.putExtra("type",1);
            // A context that is not an Activity, such as the application context used by the short
            // constructor, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            // Clearing the credential also sets DataManager's token to null, so isLoggedIn reports
            // false from then on.
            DataManager.getInstance().setCredentialEntity(null);
            FileUtils.writeObject(mContext, Config.MEMBER_MODEL_FILE, null);


        }
        // The body is parsed again into clazz, so the listener still receives the decoded result
        // after a -1 code.
        return Response.success(new Gson().fromJson(parsed, clazz), HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Sends these parameters, with the login token, as the POST form body instead of in the URL.
     * A null value is sent empty, as it was in the URL.
     */
    public void setParams(HashMap<String, String> params) {
        // A copy of the map is passed to HttpNewUtils.addToken, so the caller's own map is left
        // unchanged.
        mParams = HttpNewUtils.addToken(new HashMap<String, String>(params));
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }

    @Override
    protected Map<String, String> getParams() {
        // Null until setParams is called. In that case Volley sends no form body.
        return mParams;
    }

    /**
     * volley的重连的规则
     *
     * @return
     */
    public RetryPolicy getMyOwnDefaultRetryPolicy() {
        return new DefaultRetryPolicy(
                5000, // 超时时间
                1, // 最大重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * 包装请求参数，目前原样返回
     *
     * @param map 请求的数据
     * @param action 请求地址
     * @return HashMap<String, String>
     */
    public static HashMap<String, String> wrapHashMap(HashMap<String, String> map, String action) {
        return map;
    }
}
