/*
 * Lazily created singleton that checks whether the AppLovin SDK classes are present and whether an
 * init key is configured, and that starts the SDK against ApplicationContext.mActivity, marking
 * both itself and Platform.APPLOVIN as initialised.
 */
package com.calrono.www.platforms.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;

public class ApplovinManager extends BasePlatformManager {
    /**
     * The holder defers building the single instance until getInstance first runs, and JVM class
     * initialisation builds it only once.
     */
    private static class ApplovinManagerHolder {
        private static final ApplovinManager INSTANCE = new ApplovinManager();
    }

    private ApplovinManager() {
    }

    public static final ApplovinManager getInstance() {
        return ApplovinManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // The check goes by class name so it works when the SDK is not on the classpath.
        return ClazzUtils.classIsValid("com.applovin.sdk.AppLovinSdk");
    }

    @Override
    public boolean isEnable() {
        // initKey comes from the base manager; any non-empty key enables the platform, and its
        // value is not otherwise read here.
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        AppLovinSdk.initializeSdk(ApplicationContext.mActivity);
        // Both flags are set as soon as initializeSdk returns, not from an SDK completion
        // callback.
        isInit = true;
        Platform.APPLOVIN.setInit(true);
    }

    @Override
    public String getSDKVersion() {
        // The SDK constant is read only after the class check passes, so a missing SDK falls back
        // to the base version.
        if (isSdkValid()) {
            return AppLovinSdk.VERSION;
        } else {
            return super.getSDKVersion();
        }
    }

    @Override
    public void destroy() {
    }

}
