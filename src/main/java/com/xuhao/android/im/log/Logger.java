/*
 * Wraps android.util.Log so that each call is dropped unless LogConfig.isDebug is true. The
 * overloads without a tag use the tag IM, and the error, info and debug methods only delegate to
 * e, i and d.
 */
package com.xuhao.android.im.log;

import android.util.Log;

public class Logger {

	public static void i(String tag, String msg) {
		if (LogConfig.isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void i(String msg) {
		i("IM", msg);
	}

	public static void d(String tag, String msg) {
		if (LogConfig.isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		d("IM", msg);
	}

	public static void e(String tag, String msg) {
		if (LogConfig.isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LogConfig.isDebug) {
			Log.e(tag, msg, tr);
		}
	}

	/**
	 * Same as e with the IM tag, keeping the throwable's stack trace in the log.
	 */
	public static void errorThrowable(String msg, Throwable tr) {
		e("IM", msg, tr);
	}

	public static void e(String msg) {
		e("IM", msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void error(String msg) {
		e(msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		e(tag, msg, tr);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void info(String msg) {
		i(msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void debug(String msg) {
		d(msg);
	}

}
