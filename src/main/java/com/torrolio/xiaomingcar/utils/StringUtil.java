/*
 * Null-tolerant string and list checks; isNull builds on isEmpt, and isPhone validates an
 * eleven-digit mobile number by regex.
 */
package com.torrolio.xiaomingcar.utils;

import java.util.List;

public final class StringUtil {

    /**
     * null、空串或只有空白
     */
    public static boolean isEmpt(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * 同isEmpt，另把服务器返回的"null"也算作空
     */
    public static boolean isNull(String s) {
        // The comparison is exact and case-sensitive, so "NULL" or " null " with spaces counts as
        // non-empty.
        return isEmpt(s) || "null".equals(s);
    }

    /**
     * 11位的大陆手机号
     */
    public static boolean isPhone(String s) {
        return s != null && s.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 列表非null且不为空
     */
    public static boolean isListNoNull(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
