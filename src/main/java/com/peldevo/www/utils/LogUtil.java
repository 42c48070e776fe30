package com.peldevo.www.utils;

import android.util.Log;
import android.widget.Toast;

import com.peldevo.www.logical.PELDEVOLogical;

/**
 * The analytics SDK's log lines, and the toast it shows the developer.
 */
public class LogUtil {

    private static String TAG = "PELDEVO";

    public static void print(String msg) {
        // The thread name shows whether a call ran on the handler thread or the caller's.
        Log.i(TAG, msg + " [Thread-" + Thread.currentThread().getName() + "]");
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * A line about the SDK's own checks, such as the forward rules.
     */
    public static void testPrint(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Shows the message on the current activity's UI thread; without an activity it is only
     * printed.
     */
    public static void toast(final String msg) {
        print(msg);
        if (PELDEVOLogical.mActivity == null) {
            return;
        }
        // Toast needs the UI thread. mActivity is read again when the runnable runs, so whatever
        // activity is set then is used.
        PELDEVOLogical.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PELDEVOLogical.mActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
