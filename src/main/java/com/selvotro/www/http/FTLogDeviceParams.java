/*
 * Builds the "device" parameter map for log requests with the same fields as the ad device map,
 * minus screen and geo. It is filled once on first getInstance and refreshed in place by
 * getParams. The advertising id is held in this class's own static field, so it must be set here
 * as well as in FTDeviceParams.
 */
package com.selvotro.www.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selvotro.www.http.base.IFTHttpCommParams;
import com.selvotro.www.logical.SELVOTROLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTLogDeviceParams implements IFTHttpCommParams {
    private static FTLogDeviceParams mFTDeviceParams;
    private static String osVersion;
    private static String deviceModel;
    private static String devicebrand;
    private static String deviceid;
    private static String sysLanguage;
    private static String devicecountry;
    private static String uuid;
    private static String gps_adid;
    private static String androidId;
    /**
     * The same static map is returned and mutated on every call.
     */
    private static Map<String,Object> deviceParams=new HashMap<>();

    private static void initCommParams(Context context) {
        osVersion = android.os.Build.VERSION.RELEASE;
        deviceModel = android.os.Build.MODEL;
        devicebrand = android.os.Build.BRAND;
        deviceid = Util.getDeviceId(context);
        uuid = Util.getUniquePsuedoID();
        androidId = Util.getAndroidId(context);
        sysLanguage = Util.getLocalLanguage();
        devicecountry = Util.getLocalCountry();
        try {
            deviceParams.put("brand", devicebrand);
            deviceParams.put("model", deviceModel);
            deviceParams.put("ua", "");
            deviceParams.put("carrier", NetStateUtil.getOperatorName(context));
            deviceParams.put("os", "0");//0 means android os
            deviceParams.put("sysver", osVersion);
            deviceParams.put("targetSdkVersion", SELVOTROLogical.targetSdkVersion + "");
            deviceParams.put("adid", androidId);
            deviceParams.put("gaid", gps_adid);

            deviceParams.put("id", uuid);
            deviceParams.put("dvid", deviceid);
            deviceParams.put("lng", sysLanguage);
            deviceParams.put("country", devicecountry);
            deviceParams.put("type", Util.isPad1(context)? "1" : "0");
            // The stored device level is read once, defaulting to an empty string.
            deviceParams.put("num", SELVOTROLogical.mSharedPreferencesHelper.getSharedPreference(SELVOTROLogical.DEVICE_LEVEL_TAG,""));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private constructor to prevent create instance outside this class
    private FTLogDeviceParams() {

    }

    public static synchronized FTLogDeviceParams getInstance(Context context) {
        if (mFTDeviceParams == null) {
            mFTDeviceParams = new FTLogDeviceParams();
            initCommParams(context);
        }
        return mFTDeviceParams;
    }

    synchronized public Map<String, Object> getParams() {
        // The timestamp is in whole seconds since the epoch, as a string.
        deviceParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // The text "null" is sent until setAdid has been called.
        deviceParams.put("gaid", gps_adid+"");

        // From target SDK 28 up, "id" switches to the advertising id whenever it is non-empty;
        // otherwise the pseudo-ID captured at init remains.
        if(SELVOTROLogical.targetSdkVersion >= Build.VERSION_CODES.P){
            deviceParams.put("id", TextUtils.isEmpty(gps_adid) ? uuid : gps_adid);
        }

        // Network type is refreshed on every read.
        deviceParams.put("nw", NetStateUtil.getNetworkType(SELVOTROLogical.appContext));

        return deviceParams;
    }

    /**
     * Called beside FTDeviceParams.setAdid, since this class keeps its own copy.
     */
    public static void setAdid(String adid){
        gps_adid = adid;
    }

    public static String getAdid(){
        return gps_adid;
    }
}
