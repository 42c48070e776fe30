/*
 * Holds the fixed common fields for log requests: the app key, a system flag of 1 and the app
 * version code. They are written once, when getInstance first runs, and getParams only returns
 * that same map.
 */
package com.calrono.www.http;

import android.content.Context;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.IFTHttpCommParams;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTLogCommParams implements IFTHttpCommParams {

    private FTLogCommParams() {}

    private static FTLogCommParams mFTCommParams;

    private static Map<String,Object> commParams = new HashMap<>();


    public static synchronized FTLogCommParams getInstance(Context context) {
        if(mFTCommParams == null) {
            mFTCommParams = new FTLogCommParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        return commParams;
    }

    private static void initCommParams(Context context) {

        try {
            // appKey is copied at first initialization. A value assigned to
            // ApplicationContext.appKey afterwards does not reach this map, unlike FTAppParams,
            // which re-reads it on each call.
            commParams.put("appid", ApplicationContext.appKey);
            commParams.put("system", "1");
            commParams.put("appver", Util.getVersionCode(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
