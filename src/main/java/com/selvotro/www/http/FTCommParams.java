/*
 * Supplies the unkeyed common parameters for ad requests: the app key, empty latitude and
 * longitude, and a debug flag refreshed on each read.
 */
package com.selvotro.www.http;

import android.content.Context;

import com.selvotro.www.http.base.IFTHttpCommParams;
import com.selvotro.www.logical.SELVOTROLogical;
import com.selvotro.www.models.FTADConfig;

import java.util.HashMap;
import java.util.Map;

public class FTCommParams implements IFTHttpCommParams {
    private static FTCommParams mFTCommParams;
    private static Map<String,Object> commParams=new HashMap<>();

    private static void initCommParams(Context context) {
        try {
            commParams.put("key", FTADConfig.getInstance(context).getFTAD().getAppKey());
            // Location is always sent as empty strings.
            commParams.put("lat", "");
            commParams.put("lon", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private constructor to prevent create instance outside this class
    private FTCommParams() {

    }

    public static synchronized FTCommParams getInstance(Context context) {
        if (mFTCommParams == null) {
            mFTCommParams = new FTCommParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    public synchronized Map<String, Object> getParams() {
        // The debug flag is re-read from FTADConfig on every call, so "1" or "0" follows the
        // current config while the key stays as first read.
        commParams.put("debug", FTADConfig.getInstance(SELVOTROLogical.appContext).getFTAD().isDebug() ? "1" : "0");
        return commParams;
    }
}
