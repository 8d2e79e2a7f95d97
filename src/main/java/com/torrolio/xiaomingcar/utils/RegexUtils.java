package com.torrolio.xiaomingcar.utils;

/**
 * Checks a string's length against an inclusive range, treating null as out of range.
 */
public class RegexUtils {

    /**
     * 长度是否在min和max之间（含两端）
     */
    public static boolean checkLength(String s, int min, int max) {
        return s != null && s.length() >= min && s.length() <= max;
    }
}
