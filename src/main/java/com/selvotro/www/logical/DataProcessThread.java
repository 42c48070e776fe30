/*
 * A named background thread with its own Looper, which can back a handler such as
 * DataProcessHandler.
 */
package com.selvotro.www.logical;

import android.os.HandlerThread;

/**
 * Data handle thread
 *
 */

public class DataProcessThread extends HandlerThread {

    public DataProcessThread(String name) {
        super(name);
    }
}
