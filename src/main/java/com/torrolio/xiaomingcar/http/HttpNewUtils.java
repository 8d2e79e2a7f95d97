/*
 * Builds request URLs and a signature for the server's endpoints. mergeUrlParams copies the
 * caller's map, lets addToken add the logged-in user's token, and appends every pair URL-encoded
 * to the query string. tutorSign orders the parameters by key and hashes them together with a
 * secret key. encode wraps URLEncoder so callers need not handle its checked exception.
 */
package com.torrolio.xiaomingcar.http;

import com.torrolio.xiaomingcar.model.DataManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数的公用方法
 */
public class HttpNewUtils {

    /**
     * 把参数（URL编码）接到url的查询串后面，并带上登录用户的token；不改动传入的map。
     * null值按空串发送
     */
    public static String mergeUrlParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // The copy leaves the caller's map unchanged. Pairs come out in HashMap order, which is
        // not fixed, so parameter order in the URL can vary.
        for (Map.Entry<String, String> entry : addToken(new HashMap<String, String>(params)).entrySet()) {
            // url must not be empty, as its last char is read. For "a/User?" with {page=1} and
            // token t, the first pair follows the '?' directly and the next gets '&', giving
            // "a/User?page=1&token=t" or "a/User?token=t&page=1".
            char last = sb.charAt(sb.length() - 1);
            // A url without '?' gets one before the first pair; a url already ending in '&' gets
            // no second separator.
            if (sb.indexOf("?") < 0) {
                sb.append('?');
            } else if (last != '?' && last != '&') {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(encode(value));
        }
        return sb.toString();
    }

    /**
     * 已登录且map里还没有"token"时，把token放进map，返回同一个map
     */
    public static HashMap<String, String> addToken(HashMap<String, String> params) {
        String token = DataManager.getInstance().getToken();
        // A token the caller already put in wins; with no stored token the map comes back
        // unchanged.
        if (token != null && !params.containsKey("token")) {
            params.put("token", token);
        }
        return params;
    }

    /**
     * 短信验证码接口的签名：参数按key排序拼成k=v&...，接上key=密钥，取MD5（小写十六进制）
     */
    public static String tutorSign(String key, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, and values are joined unencoded, so a null
        // value appears as "null". Example: {b=2, a=1} with key k hashes "a=1&b=2&key=k".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // Signum 1 makes BigInteger read the digest as positive, and %032x pads with zeros, so
            // a digest that starts with zero bits still gives 32 hex chars.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected to
            // happen.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            // URLEncoder uses form encoding: a space becomes '+', not %20.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
