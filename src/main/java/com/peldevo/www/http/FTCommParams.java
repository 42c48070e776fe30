/*
 * Builds the device part of every request's common params once, on the first getInstance. It draws
 * on Build fields and Util and NetStateUtil lookups, and nests the result under "device" in the
 * map getParams returns. Each getParams call then refreshes two entries in place: gaid from the
 * value setAdid stored, and nw from the current network type. The same map objects are returned
 * every time, so later refreshes show through to anyone still holding them.
 */
package com.peldevo.www.http;

import android.os.Build;

import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;
import com.welvimex.www.http.base.IFTHttpCommParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Common params of every event: the "device" map, read once, with the advertising id and network
 * refreshed on each request.
 */
public class FTCommParams implements IFTHttpCommParams {
    private static FTCommParams mFTCommParams;
    private static Map<String, Object> commParams = new HashMap<>();
    private static Map<String, Object> deviceParams = new HashMap<>();
    private static String gps_adid;

    private FTCommParams() {
    }

    public static synchronized FTCommParams getInstance() {
        if (mFTCommParams == null) {
            mFTCommParams = new FTCommParams();
            initCommParams();
        }
        return mFTCommParams;
    }

    /**
     * A lookup that throws skips the fields after it, but "device" is still added, so the map can
     * be partial.
     */
    private static void initCommParams() {
        try {
            deviceParams.put("brand", Build.BRAND);
            deviceParams.put("model", Build.MODEL);
            deviceParams.put("os", "0");//0 means android os
            deviceParams.put("sysver", Build.VERSION.RELEASE);
            deviceParams.put("adid", Util.getAndroidId(PELDEVOLogical.appContext));
            deviceParams.put("id", Util.getUniquePsuedoID());
            deviceParams.put("lng", Util.getLocalLanguage());
            deviceParams.put("country", Util.getLocalCountry());
            deviceParams.put("appver", Util.getVersionName(PELDEVOLogical.appContext));
            deviceParams.put("carrier", NetStateUtil.getOperatorName(PELDEVOLogical.appContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        commParams.put("device", deviceParams);
    }

    /**
     * Synchronized so concurrent requests update gaid and nw one at a time.
     */
    @Override
    public synchronized Map<String, Object> getParams() {
        // An id not looked up yet goes out as "".
        deviceParams.put("gaid", gps_adid == null ? "" : gps_adid);
        deviceParams.put("nw", NetStateUtil.getNetworkType(PELDEVOLogical.appContext));
        return commParams;
    }

    /**
     * Stored statically; the next getParams call copies it into the device map.
     */
    public static void setAdid(String adid) {
        gps_adid = adid;
    }

    public static String getAdid() {
        return gps_adid;
    }
}
