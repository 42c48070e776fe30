package com.welvimex.www.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context for the SDK's file access; WELVIMEXLogical.init hands it the
 * game's activity.
 */
public class FileController {

    private static FileController mFileController;
    private Context context;

    public static synchronized FileController getFileControl() {
        if (mFileController == null) {
            mFileController = new FileController();
        }
        return mFileController;
    }

    public void init(Activity activity) {
        // Only the application context is kept, so this process-wide singleton never holds the
        // activity itself. A null activity throws NullPointerException.
        context = activity.getApplicationContext();
    }
}
