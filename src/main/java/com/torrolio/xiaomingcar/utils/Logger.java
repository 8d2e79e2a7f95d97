/*
 * Wraps Android `Log` so that each message is logged only when `ConstantUtils.LOG_LEVEL` allows
 * it, and forwards the same text to `Logdog`. Overloads without a tag use the fixed tag "BTWLog",
 * and the `Throwable` overload writes a stack trace dump through the tagless error method.
 */
package com.torrolio.xiaomingcar.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Log管理封装类
 */
public class Logger {

	public Logger() {
	}

	public static void d(String tag, String msg) {
		// Uses the standard `Log` priorities (DEBUG 3, INFO 4, ERROR 6): with `LOG_LEVEL` set to
		// `Log.INFO`, 4 <= 3 is false, so debug output is dropped while info and error output
		// pass.
		if (ConstantUtils.LOG_LEVEL <= Log.DEBUG) {
			Log.d(tag, msg);
			Logdog.d(msg);
		}
	}

	public static void i(String tag, String msg) {
		if (ConstantUtils.LOG_LEVEL <= Log.INFO) {
			Log.i(tag, msg);
			Logdog.i(msg);
		}
	}

	public static void e(String tag, String msg) {
		if (ConstantUtils.LOG_LEVEL <= Log.ERROR) {
			Log.e(tag, msg);
			Logdog.e(msg);
		}
	}

	public static void d(String log) {
		if (ConstantUtils.LOG_LEVEL <= Log.DEBUG) {
			Log.d("BTWLog", log);
			Logdog.d(log);
		}
	}

	public static void e(String log) {
			if (ConstantUtils.LOG_LEVEL <= Log.ERROR) {
				Log.e("BTWLog", log);
				Logdog.e(log);
			}
	}

	public static void i(String log) {
		if (ConstantUtils.LOG_LEVEL <= Log.INFO) {
			Log.i("BTWLog", log);
			Logdog.i(log);
		}

	}

	public static void e(Throwable e) {
		// This needs an exact match rather than `<=`, so the dump appears only when `LOG_LEVEL` is
		// precisely `Log.DEBUG`, not at VERBOSE.
		if (ConstantUtils.LOG_LEVEL == Log.DEBUG) {
			e("Error info:" + e.toString());
			// The trace is built in memory and sent as one string. It then passes the ERROR
			// threshold check again inside `e(String)`.
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			Throwable cause = e.getCause();
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			printWriter.close();
			String result = writer.toString();
			e("Cause Result:" + result);
		}
	}

}
