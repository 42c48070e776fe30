/*
 * Wraps android.util.Log behind one static debug switch that starts on. Most methods write under
 * the fixed tag FORHTTP and only while the switch is on; i(String, String) takes its own tag, and
 * logEvent ignores the switch and uses a separate event tag. print and printe append the current
 * thread's name. logMap and logMapList print each entry through print between two star lines.
 */
package com.calrono.www.http.base;

import android.util.Log;

import java.util.List;
import java.util.Map;

public class LogUtil {

	private static String TAG = "FORHTTP";

	/**
	 * Static and shared process-wide, so setDebug also silences the message in
	 * FTRetrofit.createService.
	 */
	private static boolean debug = true;

	public static void print(String str) {
		if (debug) {
			str += " [ThreadName=" + Thread.currentThread().getName() + "]";
			Log.i(TAG, str);
		}
	}

	public static void printe(String str) {
		if (debug) {
			str += " [ThreadName=" + Thread.currentThread().getName() + "]";
			Log.e(TAG, str);
		}
	}

	public static void logEvent(String str) {
		// A null event string is dropped before it reaches Log.i.
		if (str == null) {
			return;
		}
		Log.i("FTGcfg_" + "EVENT", str);
	}

	public static void e(String msg) {
		if (isDebug()) {
			Log.e(TAG, msg);
		}
	}

	public static void e(Throwable e) {
		if (isDebug()) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public static void e(String msg, Throwable e) {
		if (isDebug()) {
			Log.e(TAG, msg, e);
		}
	}

	public static void i(String msg, Throwable e) {
		if (isDebug()) {
			Log.i(TAG, msg, e);
		}
	}

	public static void i(String TAG, String msg) {
		if (isDebug()) {
			Log.i(TAG, msg);
		}
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		LogUtil.debug = debug;
	}

	public static void logMap(Map<String, Object> info) {
		if (info == null) {
			return;
		}
		print("***************************************************");
		for (Map.Entry<String, Object> entry : info.entrySet()) {
			print(entry.getKey() + " = " + entry.getValue() + "\n");
		}
		print("***************************************************");
	}

	public static void logMapList(Map<String, List<String>> info) {
		if (info == null) {
			return;
		}
		print("***************************************************");
		for (Map.Entry<String, List<String>> entry : info.entrySet()) {
			print(entry.getKey() + " = " + entry.getValue() + "\n");
		}
		print("***************************************************");
	}
}
