/*
 * Lazily builds one shared map of device facts for request bodies. The first getInstance call
 * fills it from Build and Util, and each getParams call refreshes the advertising id and network
 * type before handing back that same map. setAdid only changes a static field, so a new id appears
 * in the map at the next getParams call.
 */
package com.welvimex.www.http;

import android.content.Context;
import android.os.Build;

import com.welvimex.www.http.base.IFTHttpCommParams;
import com.welvimex.www.logical.WELVIMEXLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Des：公共请求参数
 */
public class FTDeviceParams implements IFTHttpCommParams {

    /**
     * Shared by all callers and changed in place; getParams returns this map itself rather than a
     * new one.
     */
    private static Map<String, Object> deviceParams = new HashMap<String, Object>();

    //系统版本
    private static String osVersion;
    //设备型号
    private static String deviceModel;
    //设备品牌
    private static String devicebrand;
    //设备Id
    private static String deviceid;
    //AndroidId
    private static String androidId;
    //设备广告ID
    private static String gps_adid;
    //设备国家
    private static String devicecountry;
    //系统语言
    private static String sysLanguage;

    private static FTDeviceParams mFTDeviceParams;

    private FTDeviceParams() {

    }

    public synchronized static FTDeviceParams getInstance(Context context) {
        if (mFTDeviceParams == null) {
            mFTDeviceParams = new FTDeviceParams();
            initCommParams(context);
        }
        return mFTDeviceParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // String concatenation turns an unset id into the text "null" rather than a null value.
        deviceParams.put("gaid", "" + gps_adid);
        deviceParams.put("nw", NetStateUtil.getNetworkType(WELVIMEXLogical.appContext));
        return deviceParams;
    }

    /**
     * Reads WELVIMEXLogical.appContext, not the context argument. An exception inside the try
     * stops the remaining puts but keeps the ones already made.
     */
    private static void initCommParams(Context context) {
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        devicebrand = Build.BRAND;
        deviceid = Util.getDeviceId(WELVIMEXLogical.appContext);
        androidId = Util.getAndroidId(WELVIMEXLogical.appContext);
        sysLanguage = Util.getLocalLanguage();
        devicecountry = Util.getLocalCountry();
        try {
            deviceParams.put("brand", devicebrand);
            deviceParams.put("model", deviceModel);
            deviceParams.put("ua","");
            deviceParams.put("sysver", osVersion);
            deviceParams.put("gaid", gps_adid);
            deviceParams.put("dvid", deviceid);
            deviceParams.put("sdkVer", "V2.2.6");
            deviceParams.put("unitySdkVer", WELVIMEXLogical.unitySDKVer);
            deviceParams.put("unityVer", WELVIMEXLogical.unityVer);
            deviceParams.put("lng", sysLanguage);
            deviceParams.put("type", Util.isPad1(WELVIMEXLogical.appContext) ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The new id is only stored here and reaches the map at the next getParams call.
     */
    public static void setAdid(String adid) {
        gps_adid = adid;
    }

    public static String getAdid() {
        return gps_adid;
    }
}
