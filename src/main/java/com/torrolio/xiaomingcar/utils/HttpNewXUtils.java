/*
 * Same request-to-Handler pipeline as the utils HttpNewUtils, but the token and URL helpers come
 * from com.torrolio.xiaomingcar.http.HttpNewUtils. One instance holds the params, URL, message id,
 * Handler and response type; httpPost or httpGet augments the params with addToken and queues a
 * JsonObjectRequest on the queue from MyApplication.getRequestQueue. Success replies are parsed by
 * JsonParseUtils, and both outcomes reach the Handler as a Message tagged with id.
 */
package com.torrolio.xiaomingcar.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torrolio.xiaomingcar.MyApplication;
import com.torrolio.xiaomingcar.R;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.vo.ResponseResult;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Volley 的网络请求数据
 */

public class HttpNewXUtils {
    private static final String TAG = "HttpNewUtils";
    /**
     * Replaced by the map returned from the http package's addToken whenever a verb method runs.
     */
    private HashMap requestParams;
    private String requestUrl ;
    private Context context;
    private int id;
    private Handler handler;
    private Type responseType;
    private RequestQueue mRequestQueue;


    public HttpNewXUtils(Context context, HashMap requestParams, String requestUrl, int id, Handler handler, Type responseType ) {
        this.requestParams=requestParams;
        this.requestUrl=requestUrl;
        this.context=context;
        this.id=id;
        this.handler=handler;
        this.responseType= responseType;
        mRequestQueue= MyApplication.getRequestQueue(context);
    }


    public JsonObjectRequest httpPost() {
        int requestMethod=com.android.volley.Request.Method.POST;
        // POST sends the token-augmented params as the JSON body to the unchanged requestUrl.
        requestParams = addPublicParams(requestParams);
        return httpRequest(requestMethod, requestUrl);
    }

    public JsonObjectRequest httpGet() {
        int requestMethod=com.android.volley.Request.Method.GET;
        requestParams = addPublicParams(requestParams);
        // The http package's mergeUrlParams builds the GET URL from requestUrl and the params; the
        // params are still passed to the request as a body too.
        String url = com.torrolio.xiaomingcar.http.HttpNewUtils.mergeUrlParams(requestUrl, requestParams);
        return  httpRequest(requestMethod, url);
    }



    /**
     * Queues the request and returns it. The handler gets a Message whose what is id and whose obj
     * is a ResponseResult. On a network error, obj carries code 0 and the request_error string.
     * Callbacks arrive on the main thread.
     */
    public JsonObjectRequest httpRequest(int requestMethod, String url){
        // Used only by the error listener; success builds a fresh Message.
        final Message message=new Message();
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(requestMethod, url  , new JSONObject(requestParams),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonobj) {
                        // JsonParseUtils never throws here: bad JSON becomes an ERR_JSON result,
                        // which is still sent under this id.
                        ResponseResult responseResult = JsonParseUtils.jsonToObject(jsonobj.toString(),responseType);
                        Message message = new Message();
                        message.what=id;
                        message.obj=responseResult;
                        handler.sendMessage(message);
                    }
                }
                ,  new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every VolleyError, from HTTP status failures to timeouts, produces the same
                // ERR_DEFAULT result; the error object is not forwarded.
                ResponseResult responseResult =new ResponseResult();
                responseResult.setMsgCode(HttpResponseStatus.ERR_DEFAULT);
                responseResult.setMessage(context.getResources().getString(R.string.request_error));
                message.what=id;
                message.obj=responseResult;
                handler.sendMessage(message);
            }
        });
        // Queuing starts the request asynchronously; the returned object can be cancelled before
        // it completes.
        mRequestQueue.add(jsonObjectRequest);
        return jsonObjectRequest;
    }


    /**
     * Unlike the utils HttpNewUtils, the token comes from
     * com.torrolio.xiaomingcar.http.HttpNewUtils.addToken.
     */
    private  HashMap addPublicParams(HashMap requestParams) {
        return   com.torrolio.xiaomingcar.http.HttpNewUtils.addToken(requestParams);
    }



}
