/*
 * Enumerates the ad networks, each with an id, display name, package holding its ad classes,
 * manifest metadata key for its init key, and an enable switch key. Each constant also carries
 * mutable runtime flags. setEnable and setSDKValid keep PlatformManagerFactory's active set in
 * step, adding the id only when the platform is both enabled and SDK-valid. In debug builds,
 * saveState writes every platform's enable flag as JSON to shared preferences under
 * SAVE_STATE_NAME, and readState restores the flags through setEnable.
 */
package com.calrono.www.platforms;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public enum Platform {
    FACEBOOK("1", "Facebook", "com.calrono.www.platforms.facebook", null, "forads_facebook_enable"),
    ADMOB("2", "Admob", "com.calrono.www.platforms.admob", "com.google.android.gms.ads.APPLICATION_ID", "forads_admob_enable"),
    APPLOVIN("3", "Applovin", "com.calrono.www.platforms.applovin", "applovin.sdk.key", "forads_applovin_enable"),
    IRONSOURCE("4", "IronSource", "com.calrono.www.platforms.ironsource", "ironsource_appkey", "forads_ironsource_enable"),
    VUNGLE("6", "Vungle", "com.calrono.www.platforms.vungle", "vungle_appid", "forads_vungle_enable"),
    UNITY("7", "UnityAds", "com.calrono.www.platforms.unityads", "unityads_gameid", "forads_unityads_enable"),
    ADCOLONY("8", "AdColony", "com.calrono.www.platforms.adcolony", "adcolony_appid", "forads_adcolony_enable"),
    /**
     * No constant uses id 5; ARLINGTON uses 0.
     */
    ARLINGTON("0", "Arlington", "com.calrono.www.platforms.arlington", "arlington_appid", "forads_arlington_enable");
    private String id;
    private String name;
    private String packageName;
    private String initKey;
    private String enableSwitchKey;
    /**
     * Each enum constant is a single instance, so these flags are shared process-wide by
     * everything that uses the constant.
     */
    private boolean isSDKValid;
    private boolean isEnable;
    private boolean isInit = false;
    private boolean isTest = false;
    private String sdkVer;
    public static final String SAVE_STATE_NAME = "Platform_state";

    /**
     * Every constant starts SDK-valid and enabled; the factory's set is changed only by the two
     * setters, not here.
     */
    Platform(String id, String name, String packageName, String initKey, String enableSwitchKey) {
        this.name = name;
        this.id =id;
        this.packageName = packageName;
        this.initKey = initKey;
        this.enableSwitchKey = enableSwitchKey;
        this.isSDKValid = true;
        this.isEnable = true;
    }

    public String getName() {
        return name;
    }

    public String getInitKey() {
        return initKey;
    }

    public String getEnableSwitchKey() {
        return enableSwitchKey;
    }

    public boolean isSDKValid() {
        return isSDKValid;
    }

    public void setSDKValid(boolean isSDKValid) {
        // The factory decision uses the current isEnable before isSDKValid is stored; for example,
        // setSDKValid(true) on a disabled platform removes its id.
        if(isSDKValid && isEnable) {
            PlatformManagerFactory.getInstance().addPlatform(id);
        } else {
            PlatformManagerFactory.getInstance().removePlatform(id);
        }
        this.isSDKValid = isSDKValid;
    }

    public boolean isEnable() {
        // ARLINGTON reads as enabled every time, whatever setEnable or readState stored.
        if(this == ARLINGTON) {
            isEnable = true;
        }
        return isEnable;
    }

    public String getSdkVer() {
        return sdkVer;
    }

    public void setSdkVer(String sdkVer) {
        this.sdkVer = sdkVer;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public void setEnable(boolean enable) {
        // ARLINGTON cannot be disabled: the argument is overridden to true, so its id is added
        // whenever its SDK is valid.
        if(this == ARLINGTON) {
            enable = true;
        }
        if(enable && isSDKValid) {
            PlatformManagerFactory.getInstance().addPlatform(id);
        } else {
            PlatformManagerFactory.getInstance().removePlatform(id);
        }
        this.isEnable = enable;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Ids match case-insensitively; an unmatched or null id gives "unknown" here and null from
     * getPlatformById.
     */
    public static String getNameById(String id) {
        for (Platform platform : Platform.values()) {
            if(platform.id.equalsIgnoreCase(id)) {
                return platform.name;
            }
        }
        return "unknown";
    }

    public static Platform getPlatformById(String id) {
        for (Platform platform : Platform.values()) {
            if(platform.id.equalsIgnoreCase(id)) {
                return platform;
            }
        }
        return null;
    }

    public static void saveState() {
        try {
            // Runs only in debug builds once the preferences helper exists; keys are display
            // names, e.g. {"Admob": true, ...}.
            if(ApplicationContext.isDebug){
                if(FORADSSDKLogical.mSharedPreferencesHelper == null) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                for (Platform platform : Platform.values()) {
                    jsonObject.put(platform.name, platform.isEnable);
                }
                LogUtil.print("SAVE_STATE_" + "saveState = " + "\n" + jsonObject.toString(4));
                FORADSSDKLogical.mSharedPreferencesHelper.put(SAVE_STATE_NAME, jsonObject.toString());
            }

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void readState() {
        try {
            if(ApplicationContext.isDebug) {
                if(FORADSSDKLogical.mSharedPreferencesHelper == null) {
                    return;
                }
                String state = (String) FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference(SAVE_STATE_NAME, "");
                if(TextUtils.isEmpty(state)){
                    return;
                }
                // getBoolean throws JSONException when a platform name is missing, which ends the
                // loop; platforms earlier in values() order keep their restored value and the rest
                // keep their current one.
                JSONObject jsonObject = new JSONObject(state);
                for (Platform platform : Platform.values()) {
                    // Restoring through setEnable also updates the factory's active set.
                    platform.setEnable(jsonObject.getBoolean(platform.name));
                }
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The display name is used wherever a constant is concatenated, so keys built as platform +
     * "_" + posId read like "UnityAds_123".
     */
    @Override
    public String toString() {
        return this.name;
    }
}
