/*
 * Singleton that starts the IronSource SDK: rewarded video and interstitials in demand-only mode,
 * and banners through the regular init, both with the same app key. isEnable() requires that key
 * and isSdkValid() requires the IronSource class to be present at runtime. Lifecycle resume and
 * pause are forwarded to IronSource only when both checks pass.
 */
package com.calrono.www.platforms.ironsource;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

public class IronSourceManager extends BasePlatformManager {


    private IronSourceManager() {
        super();
    }

    /**
     * The holder class delays building the instance until getInstance() is first called, and class
     * initialization creates it exactly once.
     */
    private static class IronSourceManagerHolder {
        private static final IronSourceManager INSTANCE = new IronSourceManager();
    }

    public static final IronSourceManager getInstance() {
        return IronSourceManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();

        // These demand-only units match the ISDemandOnly calls in the interstitial and rewarded
        // wrappers; banners are started separately because IronSourceBannerAd uses the regular
        // banner API.
        IronSource.initISDemandOnly(ApplicationContext.mActivity, initKey, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.init(ApplicationContext.mActivity, initKey, IronSource.AD_UNIT.BANNER);

        // Set after both init calls, both for this manager and for the shared Platform.IRONSOURCE
        // entry.
        isInit = true;
        Platform.IRONSOURCE.setInit(true);
    }

    @Override
    public String getSDKVersion() {
        // Falls back to the base version when the SDK is absent, so IronSourceUtils is only
        // touched when the SDK class is present.
        if (isSdkValid()){
            return IronSourceUtils.getSDKVersion();
        }else{
            return super.getSDKVersion();
        }
    }

    @Override
    public void resume() {
        if(isSdkValid() && isEnable()) IronSource.onResume(ApplicationContext.mActivity);
    }

    @Override
    public void pause() {
        if(isSdkValid() && isEnable()) IronSource.onPause(ApplicationContext.mActivity);
    }

}
