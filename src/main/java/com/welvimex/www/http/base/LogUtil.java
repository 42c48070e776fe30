/*
 * Writes debug logs under the FORHTTP tag, gated by one static debug flag that starts true and
 * that WELVIMEXLogical.init resets from the config. print and printe append the current thread's
 * name. logMap and logMapList go through print, one line per entry between separator lines.
 * logEvent ignores the flag and writes under its own tag.
 */
package com.welvimex.www.http.base;

import android.content.Intent;
import android.util.Log;

import com.welvimex.www.logical.WELVIMEXLogical;

import java.util.List;
import java.util.Map;

public class LogUtil {
    /**
     * Action of the broadcast that sendMessageReceiver sends; a receiver filters on this value and
     * reads the text from LOG_TEXT_EXTRA.
     */
    public static String LOG_TEXT_ACTION = "LOG_TEXT_ACTION";
    public static String LOG_TEXT_EXTRA = "LOG_TEXT_EXTRA";
    private static String TAG = "FORHTTP";
    /**
     * Starts true, so messages logged before init always appear.
     */
    private static boolean debug = true;

    public static void print(String message) {
        if (debug) {
            message += " [ThreadName=" + Thread.currentThread().getName() + "]";
            Log.i(TAG, message);
        }
    }

    public static void printe(String message) {
        if (debug) {
            message += " [ThreadName=" + Thread.currentThread().getName() + "]";
            Log.e(TAG, message);
        }
    }

    /**
     * Logs even when debug is off, and drops a null message instead of passing it to Log.
     */
    public static void logEvent(String message) {
        if (null == message) return;
        Log.i("FTGcfg_EVENT", message);
    }

    public static void e(String msg) {
        if (!isDebug())
            return;
        Log.e(TAG, msg);
    }

    /**
     * The message text comes from the throwable, and its stack trace is logged with it.
     */
    public static void e(Throwable thr) {
        if (!isDebug())
            return;

        Log.e(TAG, thr.getMessage(), thr);
    }

    public static void e(String msg, Throwable throwable) {
        if (!isDebug())
            return;
        Log.e(TAG, msg, throwable);
    }

    public static void i(String msg, Throwable tr) {
        if (!isDebug())
            return;
        Log.i(TAG, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (!isDebug())
            return;
        Log.i(tag, msg);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * Each value is written through its toString, followed by a newline.
     */
    public static void logMap(Map<String, Object> map) {
        if (map == null)
            return;
        LogUtil.print("***************************************************");
        for (Map.Entry<String, ?> e : map.entrySet()) {
            LogUtil.print(e.getKey() + " = " + e.getValue() + "\n");
        }
        LogUtil.print("***************************************************");
    }

    /**
     * Debug only: logs the message and broadcasts it, time-stamped, to the log receiver
     * (LOG_TEXT_ACTION). Before init there is no context, so only the log line is written.
     */
    public static void sendMessageReceiver(String message) {
        if (debug) {
            print(message);
            if (WELVIMEXLogical.appContext != null) {
                Intent intent = new Intent(LOG_TEXT_ACTION);
                intent.putExtra(LOG_TEXT_EXTRA, "时间戳: " + System.currentTimeMillis() + "\n" + message);
                WELVIMEXLogical.appContext.sendBroadcast(intent);
            }
        }
    }

    public static void logMapList(Map<String, List<String>> map) {
        if (map == null)
            return;
        LogUtil.print("***************************************************");
        for (Map.Entry<String, ?> e : map.entrySet()) {
            LogUtil.print(e.getKey() + " = " + e.getValue() + "\n");
        }
        LogUtil.print("***************************************************");
    }
}
