/*
 * Shared base for per-platform SDK managers: it binds a Platform and reads that platform's init
 * key from app metadata, builds platform ad objects, and tracks the ones it builds so destroy can
 * release them. init here only logs the SDK version, so subclasses supply the real startup.
 * createAd first asks the platform ad pool for an existing ad by position id and type, and only
 * when none exists instantiates a class by reflection and records it in aliveAds. The static
 * needSendLoadEventAds map is shared by every manager and is read and reset by
 * PlatformBaseAd.load.
 */
package com.calrono.www.platforms;

import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BasePlatformManager implements IPlatformManagerApi {
    protected boolean isInit = false;
    protected ArrayList<PlatformBaseAd> aliveAds = new ArrayList<>();
    protected String initKey;
    protected Platform platform;
    /**
     * Static, so one map serves all managers; keyed by platform name or platform_posId, a true
     * value makes an already loaded Unity or Vungle ad copy the current load id once.
     */
    protected static HashMap<String, Boolean> needSendLoadEventAds = new HashMap<>();

    protected void addAdtoAliveList(PlatformBaseAd platformBaseAd) {
        aliveAds.add(platformBaseAd);
    }

    @Override
    public void init() {
        LogUtil.sendMessageReceiver(this.getClass().getSimpleName() + " init version: " + getSDKVersion());
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void setPlatForm(Platform platForm) {
        this.platform = platForm;
        this.initKey = Util.getAppStringMetaData(ApplicationContext.mActivity, platForm.getInitKey());
    }

    @Override
    public PlatformBaseAd createAd(PlatformAdSpace ad) {
        // A pooled ad for this position id and type is returned as is and is not added to aliveAds
        // a second time.
        PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(ad.getPos_id(), ad.getAdType());
        if(platformBaseAd != null) {
            return platformBaseAd;
        }
        try {
            if(AdType.UNKOWN == ad.getAdType()) {
                LogUtil.print("The " + ad.getPlatform().getName() + " AdSpace :"+ ad.getPos_id() + " type is unkown");
                return platformBaseAd;
            }
            // Platform ad classes are resolved by naming convention: <package>.<PlatformName><AdTypeName>
            Constructor c = Class.forName(ad.getPlatform().getPackageName() + "." + ad.getPlatform().getName() + ad.getAdType().getName()).getConstructor(PlatformAdSpace.class);
            platformBaseAd = (PlatformBaseAd) c.newInstance(ad);
            addAdtoAliveList(platformBaseAd);
            return platformBaseAd;
        } catch (Exception e){
            e.printStackTrace();
            LogUtil.sendMessageReceiver(ad.getPlatform() + "\n" + ad.getPos_id() + "\n" + ad.getAdType() + "\n没有找到对应广告类型！");
        }
        return null;
    }

    @Override
    public void destroy() {
        // Each tracked ad is destroyed with a null Activity, then the list is emptied so a second
        // destroy finds nothing to release.
        for (IAd ad : aliveAds) {
            ad.destroy(null);
        }
        aliveAds.clear();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {

    }

    @Override
    public String getSDKVersion() {
        return "unknown";
    }
}
