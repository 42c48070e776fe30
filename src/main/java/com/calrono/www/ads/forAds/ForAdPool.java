/*
 * Keeps a singleton registry of AdSpace objects keyed by placement id, filled from configs
 * delivered through the Observer update callback. An update sets the ad type on each platform
 * slot, merges the placements into the pool and starts a load for each one. The load overloads ask
 * FORHttpAgency for config on ids that are missing or invalid. Valid placements are passed to a
 * fan-out or waterfall loader on the FTThreadPoolUtils pool, depending on request_type. display
 * and hideBanner walk a placement's slots in list order and hand off to the first matching
 * platform ad from PlatformAdPool.
 */
package com.calrono.www.ads.forAds;

import android.app.Activity;
import android.text.TextUtils;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.BannerPosition;
import com.calrono.www.ads.BannerSize;
import com.calrono.www.ads.FanOutLoad;
import com.calrono.www.ads.SingleLoad;
import com.calrono.www.ads.WaterFallLoad;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.configs.FORADSConfigManager;
import com.calrono.www.http.FORHttpAgency;
import com.peldevo.www.http.base.FTThreadPoolUtils;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.EventForAdListener;
import com.calrono.www.logical.ResponseHandleTag;
import com.calrono.www.observers.Observer;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ForAdPool implements Observer {

    // 存储整个load 的数据
    Map<String, AdSpace> adSpacePool = new ConcurrentHashMap<>();


    /**
     * The holder class creates the instance on first access, and JVM class initialization makes
     * that creation thread-safe.
     */
    public static final ForAdPool getInstance() {
        return ForAdPoolHolder.INSTANCE;
    }

    private static class ForAdPoolHolder {
        private static final ForAdPool INSTANCE = new ForAdPool();

    }


    /**
     * Registers with the config manager so that update is called with new placement lists; until
     * this runs, nothing feeds the pool.
     */
    public void init() {
        FORADSConfigManager.getInstance().addObserver(this);
    }

    private ForAdPool() {

    }

    public Map<String, AdSpace> getAdSpacePool() {
        return adSpacePool;
    }

    /**
     * Merge rule: an unseen id is added, and a pooled id is replaced only if the stored entry is
     * invalid, so valid entries keep their loading state. With INIT, the pool is cleared first, so
     * every incoming entry is stored.
     */
    public void updatePoolFromConfig(ArrayList<AdSpace> advertList, int adLoadType) {
        if (adLoadType == ResponseHandleTag.INIT) {
            //重新请求配置，先对原有集合处理
            PlatformAdPool.getInstance().init();
            adSpacePool.clear();
        }

        for (AdSpace temp : advertList) {
            if (adSpacePool.containsKey(temp.getId())) {
                if (!(adSpacePool.get(temp.getId()).isValid())) {
                    adSpacePool.put(temp.getId(), temp);

                }
            } else {
                adSpacePool.put(temp.getId(), temp);

            }
        }
        dealAdSpaces(advertList,adLoadType);
    }

    public void dealAdSpaces(ArrayList<AdSpace> advertList, int adLoadType) {
        for (AdSpace adSpace : advertList) {
            // Installs the shared event listener before each placement's load, so callbacks from
            // the loaders have a receiver.
            AdListenerManager.getInstance().setEventForAdListener(EventForAdListener.getInstance());
            load(adSpace, adLoadType);
        }
    }



    public void display(String placementId, Activity activity) {
        // An unknown id gets a placeholder with isValid false, so this path only logs and no
        // failure callback fires.
        if (!getInstance().getAdSpaceById(placementId).isValid()) {
            LogUtil.sendMessageReceiver("此广告位不可用，是否还没有请求配置？>>" + placementId);
            return;
        }
        if (getInstance().getAdSpaceById(placementId).getAd_type().equalsIgnoreCase(AdType.NATIVEAD.getId())) {
            LogUtil.sendMessageReceiver("原生广告不能通过SDK 进行展示，需要研发自己渲染展示");
            return;
        }

        // Scans slots in list order. The first one that is available, whose platform SDK is valid
        // and enabled, and whose pooled platform ad is loaded and valid, displays the ad and ends
        // the call.
        List<PlatformAdSpace> platforms = getInstance().getAdSpaceById(placementId).getPlatforms();
        if (platforms != null && !platforms.isEmpty()) {
            for (PlatformAdSpace platformAdSpace : platforms) {
                if(platformAdSpace.isAvailable()
                        && platformAdSpace.getPlatform().isSDKValid()
                        && platformAdSpace.getPlatform().isEnable()){
                    // The lookup key is the slot's pos id plus its ad type, which
                    // resetPlatformAdType copied from the placement.
                    PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(platformAdSpace.getPos_id(), platformAdSpace.getAdType());
                    if(platformBaseAd!=null && platformBaseAd.isLoaded() && platformBaseAd.isValid()) {
                        platformBaseAd.display(placementId, activity);
                        return;
                    }
                }
            }
            // Slots exist but none passed every check, so the listener gets NO_AD_VALID.
            AdListenerManager.getInstance().onAdFailedToDisplay(getAdSpaceById(placementId), ForError.NO_AD_VALID);
            LogUtil.print("无可用广告.");
            return;
        } else {
            // A null or empty slot list is reported as an invalid placement id.
            AdListenerManager.getInstance().onAdFailedToDisplay(getAdSpaceById(placementId), ForError.INVALID_PLEAMENTID);
        }
    }

    /**
     * Hides through the platform slot that is displayed. A null or empty platform list returns
     * silently. An empty id gives a null AdSpace here and throws.
     */
    public void hideBanner(String placementId) {

        List<PlatformAdSpace> platforms = getInstance().getAdSpaceById(placementId).getPlatforms();
        if (platforms != null && !platforms.isEmpty()) {
            // Unlike display, this skips the availability and SDK checks and only needs a pooled
            // platform ad whose slot state is DISPLAYED.
            for (PlatformAdSpace platformAdSpace : platforms) {
                PlatformBaseAd platformBaseAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(platformAdSpace.getPos_id(), platformAdSpace.getAdType());
                if(platformBaseAd!=null && platformAdSpace.getState() == PlatformAdState.DISPLAYED) {
                    platformBaseAd.hideBanner(placementId);
                    return;
                }
            }
            LogUtil.print("没有在展示的广告.");
            return;
        }
    }

    /**
     * Returns null only for an empty id. An unknown id gets a new invalid AdSpace that is never
     * stored, so repeated calls return different objects.
     */
    public synchronized AdSpace getAdSpaceById(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        } else {
            if (!adSpacePool.containsKey(placementId)) {
                AdSpace adSpace = new AdSpace();
                adSpace.setId(placementId);
                adSpace.setValid(false);
                return adSpace;
            }
            return adSpacePool.get(placementId);
        }

    }

    /**
     * A missing or invalid placement only triggers a config fetch for that one id and is not
     * loaded here; a valid one is loaded right away.
     */
    public void load(String placementId, int adLoadType) {
        if (TextUtils.isEmpty(placementId)) return;
        AdSpace adSpace = adSpacePool.get(placementId);
        if (adSpace == null || !adSpace.isValid()) {
            String[] placements = new String[1];
            placements[0] = placementId;
            FORHttpAgency.getInstance().getConfig(placements, PlatformManagerFactory.getInstance().getIntegratedPlatforms());
        }else {
            load(adSpace, adLoadType);
        }
    }


    /**
     * Banner size and position are set only on placements already pooled and valid; ids that still
     * need config do not receive them from this call.
     */
    public void load(String[] placementIds, BannerPosition adPosition, BannerSize adSize, int adLoadType) {
        if (placementIds == null || placementIds.length < 1) return;
        AdSpace adSpace;
        for (String temId : placementIds) {
            adSpace = adSpacePool.get(temId);
            if (!TextUtils.isEmpty(temId) && adSpace != null && adSpace.isValid()) {
                adSpace.setBannerSize(adSize);
                adSpace.setPosition(adPosition);
            }
        }
        load(placementIds,adLoadType);
    }

    /**
     * Valid placements start loading one by one, while all other ids are collected for one config
     * request. getConfig is called even when the list is empty, with a zero-length array.
     */
    public void load(String[] placementIds, int adLoadType) {
        if (placementIds == null || placementIds.length < 1) return;
        AdSpace adSpace;
        ArrayList<String> needConfigIds = new ArrayList<>();
        for (String temId : placementIds) {
            if (!TextUtils.isEmpty(temId)) {
                adSpace = adSpacePool.get(temId);

                if(adSpace == null || !adSpace.isValid()){
                    needConfigIds.add(temId);
                }else {
                    load(adSpace, adLoadType);
                }
            }
        }

        FORHttpAgency.getInstance().getConfig(needConfigIds.toArray(new String[needConfigIds.size()]), PlatformManagerFactory.getInstance().getIntegratedPlatforms());
    }

    /**
     * This method checks isloading but never sets it. A request_type of "2" starts a fan-out load
     * and "1" a waterfall load, each built and started on a pool thread; any other value returns
     * silently.
     */
    public void load(final AdSpace mAdSpace, final int adLoadType) {
        if(mAdSpace.isloading()){
            LogUtil.sendMessageReceiver("广告位："+mAdSpace.getId() + " 正在load.");
            return;
        }

        String request_type = mAdSpace.getRequest_type();

        if ("2".equals(request_type)) {
            FTThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    FanOutLoad mAdLoad = new FanOutLoad(mAdSpace, adLoadType);
                    mAdLoad.start();
                }
            });
        }else if ("1".equals(request_type)) {
            FTThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    WaterFallLoad mWaterFallLoad = new WaterFallLoad(mAdSpace, adLoadType);
                    mWaterFallLoad.start();

                }
            });
        }

    }

    /**
     * Runs a SingleLoad on a pool thread with the given start index; there is no isloading check,
     * unlike load.
     */
    public void singleLoad(final AdSpace mAdSpace, final int startIndex) {
        FTThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                SingleLoad singleLoad = new SingleLoad(mAdSpace, startIndex);
                singleLoad.start();
            }
        });
    }

    @Override
    public void update(ArrayList<AdSpace> dataList, int adLoadType) {
        // Slot types are set before the merge because updatePoolFromConfig starts loads, and loads
        // look up platform ads by slot type.
        setPlatformAdType(dataList);
        updatePoolFromConfig(dataList,adLoadType);
    }

    /**
     * Reads the pool directly rather than through getAdSpaceById, so the id must already be
     * pooled.
     */
    public void resetAdSpace(String placementId) {
        adSpacePool.get(placementId).resetAdSpace();
    }

    public void setPlatformAdType(ArrayList<AdSpace> dataList) {
        if(dataList == null || dataList.isEmpty()) return;
        for (AdSpace adSpace:dataList) {
            adSpace.resetPlatformAdType();
        }
    }

    /**
     * For an unknown id, getAdSpaceById returns a placeholder whose id goes to load(String, int);
     * that call finds no pool entry and requests config, whereas an empty id returns here.
     */
    public void loadNext(String placementId) {
        AdSpace adSpace = getAdSpaceById(placementId);
        if(adSpace == null) return;
        LogUtil.sendMessageReceiver("执行广告位: "+ adSpace.getId()+" 开始重新加载广告");
        getInstance().load(adSpace.getId(),ResponseHandleTag.LOAD);
    }
}
