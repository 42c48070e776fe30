/*
 * Builds the device map for log requests as a singleton. It mirrors FTDeviceParams but uses brand
 * and sysver keys and leaves out userid, the SDK versions and the device level. Stable attributes
 * are captured once, on the first getInstance call; getParams refreshes timestamp, gaid and
 * network type and returns the same static map each time.
 */
package com.calrono.www.http;

import android.content.Context;
import android.os.Build;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.http.base.IFTHttpCommParams;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTLogDeviceParams implements IFTHttpCommParams {

    private FTLogDeviceParams() {}

    private static FTLogDeviceParams mFTDeviceParams;

    private static Map<String,Object> deviceParams = new HashMap<>();

    private static String devicebrand;
    private static String deviceModel;
    private static String osVersion;
    private static String androidId;
    private static String gps_adid;
    private static String deviceid;
    private static String sysLanguage;
    private static String devicecountry;
    private static String uuid;
	

    public static synchronized FTLogDeviceParams getInstance(Context context) {
        if(mFTDeviceParams == null) {
            mFTDeviceParams = new FTLogDeviceParams();
            initCommParams(context);
        }
        return mFTDeviceParams;
    }

    @Override
    public synchronized Map<String, Object> getParams() {

        deviceParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
         // Refreshes gaid from this class's own field, so an ID passed to setAdid after
         // initialization replaces the one stored during init.
         deviceParams.put("gaid", gps_adid + "");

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
        // If any lookup in this block throws, keys put before it remain and later ones are
        // skipped; the exception is only printed.
        try {
            deviceParams.put("brand", devicebrand);
            deviceParams.put("model", deviceModel);
			deviceParams.put("ua", "");
			deviceParams.put("carrier", NetStateUtil.getOperatorName(context));
            deviceParams.put("os", "0");
            deviceParams.put("sysver", osVersion);
			

            deviceParams.put("adid", androidId);
            deviceParams.put("gaid", gps_adid);

            deviceParams.put("targetSdkVersion",ApplicationContext.targetSdkVersion+"");
            deviceParams.put("dvid", deviceid);
            deviceParams.put("lng", sysLanguage);
            deviceParams.put("country", devicecountry);
            deviceParams.put("type", Util.isPad1(context)?"1":"0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this class reads the value; FTDeviceParams keeps a separate copy set through its own
     * setAdid.
     */
    public static void setAdid(String adid) {
        gps_adid = adid;
    }

    public static String getAdid() {
        return gps_adid;
    }
}
