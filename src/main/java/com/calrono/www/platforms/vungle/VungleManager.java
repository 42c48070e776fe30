/*
 * Singleton that initializes the Vungle SDK with the app id in initKey, then loads the ads that
 * asked to load too early. The banner and interstitial ads add themselves to needLoadAds while
 * Vungle is not initialized. onSuccess marks the manager and Platform.VUNGLE as initialized, calls
 * load on each queued ad, then clears the list. The platform is enabled only when initKey is
 * non-empty, and the SDK counts as present only when the Vungle BuildConfig class can be found.
 */
package com.calrono.www.platforms.vungle;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.ClazzUtils;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;

public class VungleManager extends BasePlatformManager {

    /**
     * Protected so the ad classes in this package can queue themselves; holds ads whose load waits
     * for initialization.
     */
    protected ArrayList<PlatformBaseAd> needLoadAds = new ArrayList<>();

    private VungleManager() {
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class VungleManagerHolder {
        private static final VungleManager INSTANCE = new VungleManager();
    }

    public static final VungleManager getInstance() {
        return VungleManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.vungle.warren.BuildConfig");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }


    @Override
    public void init() {
        super.init();
        if (TextUtils.isEmpty(initKey)) {
            LogUtil.sendMessageReceiver("vungle init failed. no vungle app id.");
        } else {
            LogUtil.print("isInitialized - isInitialized - isInitialized");
            // When the SDK is already initialized no callback is registered, so the onSuccess
            // steps do not run from this call.
            if (!Vungle.isInitialized()) {
                Vungle.init(initKey, ApplicationContext.appContext, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.print("VungleInitCallback - Vungle初始化成功InitCallback - onSuccess");
                        isInit = true;
                        Platform.VUNGLE.setInit(true);
                        // load the ads that were requested before initialization finished
                        if (needLoadAds != null && !needLoadAds.isEmpty()) {
                            // Each queued ad calls load again; the list is cleared only after the
                            // loop.
                            for (PlatformBaseAd needLoadAd : needLoadAds) {
                                needLoadAd.load();
                            }
                        }
                        needLoadAds.clear();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only logged: the queued ads stay in needLoadAds and are not loaded or
                        // failed.
                        LogUtil.print("VungleInitCallback - onError: " + throwable.getLocalizedMessage() + "appId..." + initKey);
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        LogUtil.print("VungleInitCallback needSendLoadEventAds key = " + Platform.VUNGLE.getName());
                        // Records under the platform's name that the SDK reported an auto-cached
                        // ad; the placement id itself is not kept.
                        needSendLoadEventAds.put(Platform.VUNGLE.getName(), true);
                    }
                });
            }
        }
    }

    @Override
    public String getSDKVersion() {
        if (isSdkValid()) {
            // A fixed version string is returned when the SDK classes are present; otherwise the
            // base manager's value is used.
            return "6.4.11";
        } else {
            return super.getSDKVersion();
        }
    }
}
