/*
 * Turns a JSON string into a ResponseResult with one shared Gson instance, and converts any parse
 * failure into an error result rather than throwing.
 */
package com.torrolio.xiaomingcar.utils;

import com.google.gson.Gson;
import com.torrolio.xiaomingcar.enums.HttpResponseStatus;
import com.torrolio.xiaomingcar.vo.ResponseResult;

import java.lang.reflect.Type;

/**
 * json数据解析类
 */

public class JsonParseUtils {

    private static JsonParseUtils jsonParse;
    private static Gson gson = new Gson();

    public static ResponseResult jsonToObject(String jsonString, Type type) {
        ResponseResult responseResult = null;
        try {
            // Malformed text, or a shape that does not fit type, throws inside this try and lands
            // in the catch.
            responseResult = gson.fromJson(jsonString, type);
        } catch (Exception e) {
            // The fallback carries ERR_JSON and a fixed message, so callers never see an exception
            // from this method.
            responseResult = new ResponseResult<>();
            responseResult.setMsgCode(HttpResponseStatus.ERR_JSON);// 解析错误码
            responseResult.setMessage("json解析错误");
            e.printStackTrace();
        }
        return responseResult;
    }

}
