/*
 * HandlerThread subclass that takes a thread name; once started, its looper can back a
 * DataProcessHandler.
 */
package com.calrono.www.logical;

import android.os.HandlerThread;

/**
 * Handler线程
 */
public class DataProcessThread extends HandlerThread {

    public DataProcessThread(String name) {
        super(name);
    }

}
