/*
 * Forwards mergeUrlParams and addToken unchanged to HttpNewUtils, so both classes give the same
 * URLs and token handling; tutorSign exists only on HttpNewUtils.
 */
package com.torrolio.xiaomingcar.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Same statics as HttpNewUtils, which does the work.
 */
public class HttpUtils {

    public static String mergeUrlParams(String url, Map<String, String> params) {
        return HttpNewUtils.mergeUrlParams(url, params);
    }

    public static HashMap<String, String> addToken(HashMap<String, String> params) {
        return HttpNewUtils.addToken(params);
    }
}
