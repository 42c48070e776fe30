/*
 * Provides a singleton map whose only key, country, is re-read from the device locale on every
 * getParams call, so a locale change after startup shows up in the next request.
 */
package com.calrono.www.http;

import android.content.Context;

import com.calrono.www.http.base.IFTHttpCommParams;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTGeoParams implements IFTHttpCommParams {

    private FTGeoParams() {}

    private static FTGeoParams mFTCommParams;

    private static Map<String,Object> commParams = new HashMap<>();

    public static synchronized FTGeoParams getInstance(Context context) {
        if(mFTCommParams == null) {
            mFTCommParams = new FTGeoParams();
            initCommParams(context);
        }
        return mFTCommParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // Each call overwrites the previous value in the shared static map that every caller
        // receives.
        commParams.put("country", Util.getLocalCountry());
        return commParams;
    }

    private static void initCommParams(Context context) {
    }
}
