/*
 * Handler bound to a caller-supplied Looper, so handleMessage runs on that looper's thread, such
 * as a DataProcessThread's. Messages are dropped until ApplicationContext.isInit is true. INIT_MSG
 * is matched but does nothing, and other codes fall through unhandled.
 */
package com.calrono.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;

/**
 * Handler处理逻辑的方法Handler对象
 *
 * 具体多条Message操作暂未实现
 */
public class DataProcessHandler extends Handler {

    private final static String TAG = "DataProcessHandler";

    public DataProcessHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // SDK初始化后才起作用，未初始化时不做处理
        if (!ApplicationContext.isInit){
            LogUtil.print("FORSdk not init.");
            return;
        }

        switch (msg.what){
            case DataProcessTag.INIT_MSG:
                break;
        }
    }
}
