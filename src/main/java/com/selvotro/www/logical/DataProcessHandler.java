/*
 * Handler for data-processing messages on the looper it is given. Messages that arrive before
 * SELVOTROLogical.init has set isInit are logged and dropped.
 */
package com.selvotro.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.http.base.LogUtil;

/**
 * Data process handler
 *
 */
public class DataProcessHandler extends Handler {

    private static final String TAG = "DataProcessHandler";

    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (!SELVOTROLogical.isInit) {
            LogUtil.print("PeldeVo not init.");
            return;
        }
    }
}
