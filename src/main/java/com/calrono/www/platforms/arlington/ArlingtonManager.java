/*
 * Initialises the SELVOTRO SDK with the app key and debug flag from ApplicationContext, then marks
 * both this manager and Platform.ARLINGTON as initialised. The single instance is created lazily
 * by the holder class the first time getInstance is called.
 */
package com.calrono.www.platforms.arlington;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.BasePlatformManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.ClazzUtils;
import com.selvotro.www.SELVOTRO;
import com.selvotro.www.http.FTADHttpAgency;
import com.selvotro.www.logical.SELVOTROLogical;

/**
 * Singleton that initialises SELVOTRO, held in a lazy holder class so the instance is created on
 * first getInstance call.
 */
public class ArlingtonManager extends BasePlatformManager {
    private ArlingtonManager() { }

    public static final ArlingtonManager getInstance() {
        return ArlingtonManagerHolder.INSTANCE;
    }

    @Override
    public boolean isSdkValid() {
        // Checks by class name so the result is false, rather than a class-loading error, when the
        // SDK library is absent.
        return ClazzUtils.classIsValid("com.selvotro.www.SELVOTRO");
    }

    @Override
    public boolean isEnable() {
        // The platform counts as enabled only when a non-empty app key has been set.
        return !TextUtils.isEmpty(ApplicationContext.appKey);
    }

    /**
     * Debug-only endpoint override; while it stays empty, init leaves the SDK's own URL in place.
     */
    public static String arlingtonUrl = "";

    @Override
    public void init() {
        super.init();
        SELVOTRO.init(ApplicationContext.mActivity, ApplicationContext.appKey, ApplicationContext.isDebug);
        // Must follow SELVOTRO.init so the endpoint override is not replaced during initialisation.
        if (ApplicationContext.isDebug && !TextUtils.isEmpty(arlingtonUrl))
            FTADHttpAgency.getInstance().setHttpUrl(arlingtonUrl);
        isInit = true;
        Platform.ARLINGTON.setInit(true);
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSDKVersion() {
        // Guarded by isSdkValid because touching SELVOTROLogical without the SDK on the classpath
        // would fail to load the class.
        if (isSdkValid())
            return SELVOTROLogical.getSDKVerison();
        return super.getSDKVersion();
    }

    private static class ArlingtonManagerHolder {
        private static final ArlingtonManager INSTANCE = new ArlingtonManager();
    }
}
