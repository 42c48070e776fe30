/*
 * Supplies the "app" parameter map: app name, version name, app key as "id", package name, a fixed
 * SDK version string and the Unity SDK version. All values are read once, on the first getInstance
 * call. The same static map is returned on every later call.
 */
package com.selvotro.www.http;

import android.content.Context;

import com.selvotro.www.http.base.IFTHttpCommParams;
import com.selvotro.www.logical.SELVOTROLogical;
import com.selvotro.www.models.FTADConfig;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class FTAppParams implements IFTHttpCommParams {
    private static FTAppParams mFTAppParams;
    private static String appName;
    private static String versionName;
    private static String bundle;
    private static Map<String, Object> appParams = new HashMap<>();

    public static synchronized FTAppParams getInstance(Context context) {
        if (mFTAppParams == null) {
            mFTAppParams = new FTAppParams();
            // The context is used only on the first call; later contexts are ignored.
            initCommParams(context);
        }
        return mFTAppParams;
    }

    /**
     * Returns the live static map rather than a copy, so changes made by a caller show up in later
     * requests.
     */
    public synchronized Map<String, Object> getParams() {
        return appParams;
    }

    //private constructor to prevent create instance outside this class
    private FTAppParams() {

    }

    //Initialize the public parameters map
    private static void initCommParams(Context context) {
        appName = Util.getAppName(context);
        versionName = Util.getVersionName(context);
        bundle = context.getPackageName();
        try {
            appParams.put("name", appName);
            appParams.put("ver", versionName);
            appParams.put("id", FTADConfig.getInstance(context).getFTAD().getAppKey());

            appParams.put("bundle", bundle);
            appParams.put("sdkver", "2.1.5");
            // This is read only at first init, so a Unity version set in SELVOTROLogical after
            // that is never reported.
            appParams.put("usdkver", SELVOTROLogical.getUnitySDKVer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
