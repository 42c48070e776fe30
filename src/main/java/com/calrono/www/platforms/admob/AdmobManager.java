/*
 * Holds the AdMob platform setup as a singleton. It checks that the SDK class is present and
 * reports the platform enabled when initKey is set. On init it builds the one AdRequest that every
 * AdMob ad class loads with. init() runs on the UI thread, copies stored privacy values from
 * default SharedPreferences into network extras, adds a test device in debug builds, then marks
 * the platform initialised and records whether this device counts as a test device.
 * getSDKVersion() reads the version from a bundled properties file and falls back to app
 * meta-data.
 */
package com.calrono.www.platforms.admob;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.calrono.www.utils.MD5Util;
import com.peldevo.www.utils.Util;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AdmobManager extends BasePlatformManager {


    /**
     * The holder defers creating INSTANCE until getInstance() is first called, and class
     * initialisation guarantees it is created only once.
     */
    private static class AdmobManagerHolder {
        private static final AdmobManager INSTANCE = new AdmobManager();
    }

    private AdmobManager() {
    }

    public static final AdmobManager getInstance() {
        return AdmobManagerHolder.INSTANCE;
    }

    /**
     * Static and shared by all AdMob ad classes; it is only set once init() has run on the UI
     * thread with a non-empty initKey.
     */
    public static AdRequest request;

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.google.android.gms.ads.MobileAds");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without initKey, only a message is logged, and neither request nor the init
                // flags are set.
                if (TextUtils.isEmpty(initKey)) {
                    LogUtil.sendMessageReceiver("没有配置Admob application id.");
                } else {


                    MobileAds.initialize(ApplicationContext.mActivity);
                    MobileAds.initialize(ApplicationContext.mActivity, "");
                    // Defaults used when preferences hold no value: 1 for gad_rdp and an empty
                    // IABUSPrivacy_String.
                    int gad_rdp = 1; //0 = false ; 1 = true;
                    String IABUSPrivacy_String = "";
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ApplicationContext.mActivity);
                    gad_rdp = preferences.getInt("gad_rdp", gad_rdp);
                    IABUSPrivacy_String = preferences.getString("IABUSPrivacy_String", IABUSPrivacy_String);
                    LogUtil.sendErrorMessage("admob 设置 gad_rdp = " + gad_rdp);
                    LogUtil.sendErrorMessage("admob 设置 IABUSPrivacy_String = " + IABUSPrivacy_String);

                    Bundle extras = new Bundle();
                    extras.putInt("rdp", gad_rdp);

                    // The privacy string is added to the extras only when a non-empty value is
                    // stored.
                    if (!TextUtils.isEmpty(IABUSPrivacy_String)) {
                        extras.putString("IABUSPrivacy_String", IABUSPrivacy_String);
                    }

                    if (ApplicationContext.isDebug) {
                        //获取手机deviceId 用于测试admob
                        String androidId = Settings.Secure.getString(ApplicationContext.mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // In debug builds, the upper-cased result of MD5Util.admobMd5 over the
                        // Android ID is registered as a test device and logged.
                        String deviceId = MD5Util.admobMd5(androidId).toUpperCase();
                        request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .addTestDevice(deviceId).build();
                        LogUtil.print("admob_DeviceId = " + deviceId);
                    } else {
                        request = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    }
                    // The flags are set only after request is built, so a set init flag means ads
                    // can load with it.
                    isInit = true;
                    Platform.ADMOB.setInit(true);
                    Platform.ADMOB.setTest(request.isTestDevice(ApplicationContext.mActivity));
                }
            }
        });
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            String version = Util.readPropertiesValue("/play-services-ads.properties","play-services-ads_client");
            // If the properties file gives no value, the play_services_ads_version meta-data is
            // used instead.
            if(TextUtils.isEmpty(version)){
                return Util.getAppStringMetaData(ApplicationContext.mActivity,"play_services_ads_version");
            }
            return version;
        }
        // When the SDK class is missing, the base manager's version is returned.
        return super.getSDKVersion();
    }


}
