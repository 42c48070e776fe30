/*
 * Supplies the unkeyed common parameters for log requests: the app key as "appid", a platform code
 * and the app version code, read once on first getInstance and returned as the same static map
 * afterwards.
 */
package com.selvotro.www.http;

import android.content.Context;

import com.selvotro.www.http.base.IFTHttpCommParams;
import com.selvotro.www.models.FTADConfig;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供给访问log服务的公共参数
 */
public class FTLogCommParams implements IFTHttpCommParams {
    private static FTLogCommParams mFTCommParams;
    private static Map<String,Object> commParams=new HashMap<>();

    private static void initCommParams(Context context) {
        try {
            commParams.put("appid", FTADConfig.getInstance(context).getFTAD().getAppKey());
            commParams.put("system", "2");//1是windows，2是android
            // This is the numeric version code, unlike the version name the "app" parameters send.
            commParams.put("appver",  Util.getVersionCode(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private constructor to prevent create instance outside this class
    private FTLogCommParams() {

    }

    public static synchronized FTLogCommParams getInstance(Context context) {
        // The context matters only on the first call, when the map is filled.
        if (mFTCommParams == null) {
            mFTCommParams = new FTLogCommParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    /**
     * Returns the live shared map, not a copy.
     */
    public synchronized Map<String, Object> getParams() {
        return commParams;
    }
}
