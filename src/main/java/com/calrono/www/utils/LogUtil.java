/*
 * Central logging for the SDK, controlled by one static debug flag that starts true and can be
 * switched with setDebug. Most methods write to Logcat under the FORSDK tag; logEvent ignores the
 * flag and uses its own tag. sendMessageReceiver and sendErrorMessage also add a timestamp to the
 * text, broadcast it with LOG_TEXT_ACTION and LOG_TEXT_EXTRA, and forward it to Unity. showToast
 * shows the text on screen.
 */
package com.calrono.www.utils;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.calrono.www.context.ApplicationContext;

import java.util.List;
import java.util.Map;

public class LogUtil {

    /**
     * Action and extra key used by the broadcast intents; a receiver registers for this action and
     * reads the message under the extra key.
     */
    public static String LOG_TEXT_ACTION = "LOG_TEXT_ACTION";
    public static String LOG_TEXT_EXTRA = "LOG_TEXT_EXTRA";

    private static String TAG = "FORSDK";
    /**
     * Shared by all methods here; when it is false, only logEvent still writes anything.
     */
    private static boolean debug = true;

    public static void print(String str) {
        if (debug) {
            // Appends the calling thread's name, so "loaded" run on the main thread logs as
            // "loaded [Thread-main]".
            String Logstr = str + " [Thread-" + Thread.currentThread().getName() + "]";
            Log.i(TAG, Logstr);
        }
    }

    /**
     * Not controlled by the debug flag, so event lines still appear when debug is off; a null
     * string is dropped.
     */
    public static void logEvent(String str) {
        if(str==null){
            return;
        }
        Log.i("FTGcfg_EVENT", str);
    }

    public static void e(String msg) {
        if (!isDebug()) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static void e(Throwable throwable) {
        if (!isDebug()) {
            return;
        }
        // A null throwable throws NullPointerException here because its message is read first.
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public static void e(String msg, Throwable throwable) {
        if (!isDebug()) {
            return;
        }
        Log.e(TAG, msg, throwable);
    }

    public static void i(String msg, Throwable throwable) {
        if (!isDebug()) {
            return;
        }

        Log.i(TAG, msg, throwable);
    }

    public static void i(String tag, String msg) {
        if (!isDebug()) {
            return;
        }

        Log.i(tag, msg);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void logMap(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // Each entry goes through print, so every entry becomes its own Logcat line with the
        // thread suffix.
        print("***************************************************");
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            print(entry.getKey() + " = " + entry.getValue() + "\n");
        }
        print("***************************************************");
    }

    public static void logArray(String title, String[] array) {

        if (array == null) {
            return;
        }
        // Builds one block so the whole array lands in a single log entry, unlike logMap, which
        // logs one entry per line.
        StringBuilder builder = new StringBuilder();
        builder.append(title + "\n");
        builder.append("***************************************************" + "\n");
        builder.append("[" + "\n");
        for (String s : array) {
            builder.append(s + "\n");
        }
        builder.append("]" + "\n");
        builder.append("***************************************************" + "\n");

        print(builder.toString());
    }

    public static void logMapList(Map<String, List<String>> map) {
        if (map == null) {
            return;
        }
        print("***************************************************" + "\n");
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            print(entry.getKey() + " = " + entry.getValue() + "\n");
        }
        print("***************************************************" + "\n");
    }

    /**
     * Logs the plain text first, then prefixes the epoch milliseconds for the broadcast and the
     * Unity copy. Any exception, including one from a null ApplicationContext.mActivity, is caught
     * and printed, and then the Unity call is skipped.
     */
    public static void sendMessageReceiver(String message) {

        if (LogUtil.debug) {
            try {
                LogUtil.print(message);
                message = "时间戳: " + System.currentTimeMillis() + "\n" + message;
                Intent intent = new Intent(LOG_TEXT_ACTION);
                intent.putExtra(LOG_TEXT_EXTRA, message);
                ApplicationContext.mActivity.sendBroadcast(intent);

                // Targets the Unity object FORADS and its method UnityPrint, with a divider
                // appended; callUnity returns false without throwing when Unity is absent.
                Unity2Android.callUnity("FORADS", "UnityPrint", message + "\n\n-----------------------------------------------------------------------------\n");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过taost弹出信息
     */
    public static void showToast(final String msg) {
        // The toast is posted to the UI thread, so this can be called from any thread; msg is
        // final so the Runnable can capture it.
        if (LogUtil.debug) {
            try {
                LogUtil.print(msg);
                ApplicationContext.mActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        Toast.makeText(ApplicationContext.mActivity, msg, Toast.LENGTH_LONG).show();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹出错误信息
     */
    public static void sendErrorMessage(String message) {
        if (LogUtil.debug) {
            try {
                LogUtil.print(message);
                // Uses <br> instead of a newline, and the broadcast copy is wrapped in a red font
                // tag, so the broadcast text is HTML markup. The Unity copy keeps the <br> but
                // gets no font tag.
                message = "时间戳: " + System.currentTimeMillis() + "<br>" + message;
                Intent intent = new Intent(LOG_TEXT_ACTION);

                intent.putExtra(LOG_TEXT_EXTRA, "<font color=\"#ff0000\">" + message + "</font>");
                ApplicationContext.mActivity.sendBroadcast(intent);

                Unity2Android.callUnity("FORADS", "UnityPrint", message + "\n\n-----------------------------------------------------------------------------\n");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
