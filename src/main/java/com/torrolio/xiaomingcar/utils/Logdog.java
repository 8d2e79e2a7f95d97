/*
 * Forwards debug, info and error messages to android.util.Log under one fixed tag, with no level
 * check of its own.
 */
package com.torrolio.xiaomingcar.utils;

import android.util.Log;

/**
 * Second sink of Logger: every message again under the tag "Logdog".
 */
public class Logdog {
    private static final String TAG = "Logdog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
