/*
 * Collects device facts for the "device" parameter of ad requests. Build fields, identifiers,
 * locale, carrier, device type, a stored device level and a nested screen object are read once on
 * first getInstance. getParams then refreshes a timestamp, the advertising id, possibly "id", and
 * the network type in the same static map before returning it. setAdid stores the advertising id
 * used by those refreshes.
 */
package com.selvotro.www.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.selvotro.www.http.base.IFTHttpCommParams;
import com.selvotro.www.logical.SELVOTROLogical;
import com.calrono.www.utils.DisplayUtil;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FTDeviceParams implements IFTHttpCommParams {
    private static FTDeviceParams mFTDeviceParams;
    private static String osVersion;
    private static String deviceModel;
    private static String devicebrand;
    private static String deviceid;
    private static String sysLanguage;
    private static String devicecountry;
    private static String uuid;
    private static String gps_adid;
    private static String androidId;
    private static Map<String,Object> deviceParams=new HashMap<>();

    private static void initCommParams(Context context) {
        osVersion = android.os.Build.VERSION.RELEASE;
        deviceModel = android.os.Build.MODEL;
        devicebrand = android.os.Build.BRAND;
        // Each identifier is captured once; changes after first init are not picked up.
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
            deviceParams.put("adid", androidId);
            // This holds the raw null until getParams overwrites it with a string.
            deviceParams.put("gaid", gps_adid);

            deviceParams.put("id", uuid);
            deviceParams.put("targetSdkVersion", SELVOTROLogical.targetSdkVersion + "");
            deviceParams.put("dvid", deviceid);
            deviceParams.put("lng", sysLanguage);
            deviceParams.put("country", devicecountry);
            deviceParams.put("type", Util.isPad1(context)? "1" : "0");
            // The device level comes from shared preferences, with an empty default, and is read
            // only once.
            deviceParams.put("num", SELVOTROLogical.mSharedPreferencesHelper.getSharedPreference(SELVOTROLogical.DEVICE_LEVEL_TAG,""));


            // Screen values are stored as strings inside a nested JSON object under "screen".
            JSONObject screenJSONObject = new JSONObject();
            screenJSONObject.put("w", DisplayUtil.getScreenRelatedWidthPixels(context) + "");
            screenJSONObject.put("h", DisplayUtil.getScreenRelatedHeightPixels(context) + "");
            screenJSONObject.put("dpi", DisplayUtil.getScreenRelatedDensityDpi(context) + "");
            screenJSONObject.put("pxratio", DisplayUtil.getScreenRelatedDensity(context) + "");

            deviceParams.put("screen", screenJSONObject);
            JSONObject geoJSONObject = new JSONObject();
            geoJSONObject.put("country", devicecountry);
            deviceParams.put("geo", geoJSONObject);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //private constructor to prevent create instance outside this class
    private FTDeviceParams() {

    }

    public static synchronized FTDeviceParams getInstance(Context context) {
        if (mFTDeviceParams == null) {
            mFTDeviceParams = new FTDeviceParams();
            initCommParams(context);
        }
        return mFTDeviceParams;
    }

    synchronized public Map<String, Object> getParams() {
        // The timestamp is in whole seconds, for example 12345678 ms gives "12345".
        deviceParams.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // String concatenation turns a null id into the text "null" before setAdid is called.
        deviceParams.put("gaid", gps_adid+"");

        // For target SDK P (28) or higher, "id" becomes the advertising id when it is non-empty,
        // else the pseudo-ID. For example, target 30 with an empty id sends the pseudo-ID; below
        // 28 the init-time pseudo-ID stays.
        if(SELVOTROLogical.targetSdkVersion >= Build.VERSION_CODES.P){
            deviceParams.put("id", TextUtils.isEmpty(gps_adid) ? uuid : gps_adid);
        }

        // Network type is re-read each call, so it follows connectivity changes between requests.
        deviceParams.put("nw", NetStateUtil.getNetworkType(SELVOTROLogical.appContext));

        return deviceParams;
    }

    /**
     * Only the static field changes; the map picks it up on the next getParams. FTLogDeviceParams
     * keeps its own copy.
     */
    public static void setAdid(String adid){
        gps_adid = adid;
    }

    public static String getAdid(){
        return gps_adid;
    }
}
