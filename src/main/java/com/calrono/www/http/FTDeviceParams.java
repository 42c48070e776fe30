/*
 * Collects device and locale attributes into one static map for request payloads, created once
 * through the synchronized getInstance. Static fields captured at first initialization hold the
 * stable values. getParams rewrites the changing keys (timestamp, gaid, userid and network type)
 * on every call before returning that same map. setAdid feeds the advertising ID in from outside,
 * and only getParams calls made after it pick the ID up.
 */
package com.calrono.www.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.IFTHttpCommParams;
import com.calrono.www.logical.FORADSSDKLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTDeviceParams implements IFTHttpCommParams {

    private FTDeviceParams() {}

    private static FTDeviceParams mFTDeviceParams;

    private static Map<String,Object> deviceParams = new HashMap<>();

    private static String devicebrand;			//设备制造商
    private static String deviceModel;			//设备型号
    private static String osVersion;			//操作系统版本
    private static String androidId;			//Android adid
    private static String gps_adid;				//GAID
    private static String deviceid;				//设备ID
    private static String sysLanguage;		    //设备系统语言
    private static String devicecountry;		//设备系统地区
    private static String uuid;		//设备唯一标识
	

    public static synchronized FTDeviceParams getInstance(Context context) {
        if(mFTDeviceParams == null) {
            mFTDeviceParams = new FTDeviceParams();
            initCommParams(context);
        }
        return mFTDeviceParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {
        // Seconds since the epoch as text: 1700000000987 ms divided by 1000 gives 1700000000.
        deviceParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
         deviceParams.put("gaid", gps_adid + "");
         // userid is written only when targetSdkVersion is 28 or higher. It takes the advertising
         // ID and falls back to the uuid when that ID is null or empty; below 28 this method never
         // sets the key.
         if (ApplicationContext.targetSdkVersion >= 28)
             deviceParams.put("userid", !TextUtils.isEmpty(gps_adid) ?gps_adid : uuid );

        deviceParams.put("nw", NetStateUtil.getNetworkType(ApplicationContext.appContext));

        return deviceParams;
    }

    private static void initCommParams(Context context) {
        osVersion = android.os.Build.VERSION.RELEASE;
        deviceModel = android.os.Build.MODEL;
        devicebrand = Build.BRAND;
        deviceid = Util.getDeviceId(context);
        uuid=Util.getUniquePsuedoID();
        androidId = Util.getAndroidId(context);
        sysLanguage = Util.getLocalLanguage();
        devicecountry = Util.getLocalCountry();
        // The puts run in order inside one try. If a later lookup, such as the shared-preferences
        // read for num, throws, the keys already put stay in the map and the rest are missing; the
        // error is only printed.
        try {
            deviceParams.put("make", devicebrand);
            deviceParams.put("model", deviceModel);
			deviceParams.put("ua", "");
			deviceParams.put("carrier", NetStateUtil.getOperatorName(context));
            deviceParams.put("os", "0");
            deviceParams.put("osv", osVersion);
            deviceParams.put("adid", androidId);
            deviceParams.put("gaid", gps_adid);
            deviceParams.put("dvid", deviceid);
            deviceParams.put("sdkVer", "3.7.0");
            deviceParams.put("unitySdkVer", ApplicationContext.unitySDKVer);
            deviceParams.put("unityVer", ApplicationContext.unityVer);

            deviceParams.put("targetSdkVersion",ApplicationContext.targetSdkVersion+"");
            deviceParams.put("lng", sysLanguage);
            deviceParams.put("country", devicecountry);
            deviceParams.put("type", Util.isPad1(context)?"1":"0");
            deviceParams.put("num", FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(FORADSSDKLogical.DEVICE_LEVEL_TAG,""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the advertising ID in a field separate from FTLogDeviceParams, which needs its own
     * setAdid call.
     */
    public static void setAdid(String adid) {
        gps_adid = adid;
    }

    public static String getAdid() {
        return gps_adid;
    }
}
