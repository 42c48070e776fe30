/*
 * Drives the loading of one ad space's platform entries for the fan-out, single and waterfall
 * strategies, which call load(index) from start and react to PlatformAdListener callbacks.
 * load(index) registers this object for the entry's pos id and reports an early failure to
 * AdListenerManager when the entry is displaying, its platform is disabled or unknown, or no ad
 * can be had. Otherwise it reuses or creates a pooled ad and may load it. finish clears the
 * loading flag and reports the space loaded if any entry is available.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.logical.ResponseHandleTag;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.IPlatformManagerApi;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.platforms.PlatformManagerFactory;
import com.calrono.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class  BaseLoad implements PlatformAdListener {
    /**
     * Static and shared by every load, this holds the pos ids whose ad is being created right now;
     * copy-on-write lets concurrent loads add, check and remove ids without extra locking.
     */
    public static CopyOnWriteArrayList inProcessingPlatformPosIds = new CopyOnWriteArrayList();
    AdSpace mAdSpace;
    /**
     * Set to the runtime simple class name; messages built here use it, not any static TAG a
     * subclass declares.
     */
    public String TAG;
    /**
     * The entry most recently passed to load(index); WaterFallLoad matches its callbacks against
     * it.
     */
    protected PlatformAdSpace pAdSpace;
    int action;
    /**
     * Subclasses count one per platform callback, and isAllPlatformFinished compares the count
     * with the number of entries.
     */
    protected int loadCount = 0;

    protected BaseLoad() {
    }

    /**
     * Gives the space a fresh random 36-character load id and marks it loading before any platform
     * is tried; finish clears the flag.
     */
    public BaseLoad(AdSpace adSpace, int action) {
        TAG = getClass().getSimpleName();
        adSpace.setLoadId(Util.getRandomString(36));
        this.mAdSpace = adSpace;
        adSpace.setIsloading(true);
        this.action = action;
    }

    /**
     * Logging has its own try, so a failed message never stops pAd.load; the id passed on is the
     * space id, not the platform pos id.
     */
    private void load(PlatformBaseAd pAd, String mAdPosId) {
        try {
            String msgContent = "开始load...\n" +
                    "执行方式: " + getClass().getSimpleName() + "\n" +
                    "广告位: " + mAdSpace.getId() + "\n" +
                    "渠道广告位: " + pAd.getAd().getPos_id() + "\n" +
                    "渠道: " + pAd.getAd().getPlatform() + "\n" +
                    "广告位类型: " + pAd.getAd().getAdType();
            LogUtil.sendMessageReceiver(msgContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pAd.load(mAdPosId);
    }

    /**
     * index must lie within the platform list; with an empty list finish finds no available entry
     * and reports the space failed.
     */
    protected void load(int index) {
        if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty()) {
            finish(null);
            return;
        }

        pAdSpace = mAdSpace.getPlatforms().get(index);
        // Registered before any early return, so every failure reported below goes out while this
        // load listens on that pos id.
        AdListenerManager.getInstance().addPlatFormAdListener(pAdSpace.getPos_id(), this);

        if (pAdSpace.getState() == PlatformAdState.DISPLAYED) {
            String msgContent = "广告位: " + mAdSpace.getId() + "\n" +
                    "第--" + (index + 1) + "--个广告\n" +
                    "流量平台: " + pAdSpace.getPlatform() + "\n" +
                    "流量平台广告位: " + pAdSpace.getPos_id() + "\n" +
                    "正在展示中,跳过load\n";
            LogUtil.sendMessageReceiver(msgContent);
            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_IS_DISPLAYING);
            return;
        }

        String msgContent = "广告位: " + mAdSpace.getId() + "\n" +
                "请求方式: " + TAG + "\n" +
                "执行第--" + (index + 1) + "--个广告\n" +
                "流量平台: " + pAdSpace.getPlatform() + "\n" +
                "流量平台广告位: " + pAdSpace.getPos_id();
        LogUtil.sendMessageReceiver(msgContent);

        // An unknown platform id has no Platform: it goes on to the "无效渠道" failure below.
        if (pAdSpace.getPlatform() != null && (!pAdSpace.getPlatform().isSDKValid() || !pAdSpace.getPlatform().isEnable())) {
            msgContent = "流量平台不可用：\n" +
                    mAdSpace.getId() + ">>" +
                    pAdSpace.getPlatform() + ">>" +
                    pAdSpace.getPos_id();
            LogUtil.sendMessageReceiver(msgContent);
            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_IS_NOT_ENABLE);
            return;
        }


        // Copied onto the entry before the ad is looked up or created, so a new platform ad is
        // built with the space's size and position.
        BannerSize bannerSize = mAdSpace.getBannerSize();
        pAdSpace.setBannerSize(bannerSize);
        pAdSpace.setPosition(mAdSpace.getPosition());

        String preLoad = mAdSpace.getPre_load();

        PlatformBaseAd pAd = null;

        // 同一渠道广告位正在被创建时，短暂等待后再继续
        int runCount = 0;
        // Waits while another load creates an ad for this pos id: runCount 1 and 2 each sleep 500
        // ms on the calling thread, and at 3 the loop breaks, so after about one second creation
        // goes ahead anyway; an interrupt is only printed.
        while (inProcessingPlatformPosIds.contains(pAdSpace.getPos_id())) {
            msgContent = "正在创建此广告：\n" +
                    mAdSpace.getId() + ">>" +
                    pAdSpace.getPlatform() + ">>" +
                    pAdSpace.getPos_id() + "\n等待创建广告...";
            LogUtil.sendMessageReceiver(msgContent);
            runCount++;
            if (runCount < 3) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                msgContent = "不再等待：\n" +
                        mAdSpace.getId() + ">>" +
                        pAdSpace.getPlatform() + ">>" +
                        pAdSpace.getPos_id() + "\n创建广告...";
                LogUtil.sendMessageReceiver(msgContent);
                break;
            }

        }

        PlatformAdPool pAdPool = PlatformAdPool.getInstance();
        // A pooled ad with the same pos id and ad type is reused instead of a second one being
        // created.
        pAd = pAdPool.getAdByPlatFormPosId(pAdSpace.getPos_id(), pAdSpace.getAdType());

        if (pAd != null) {
            // Swaps the pooled ad's own entry into the space's list in this entry's place, so
            // finish checks that ad's availability.
            mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(pAdSpace), pAd.getAd());
        } else {
            // Marked before creation and cleared after adding to the pool, or on the early return
            // for an unknown platform.
            inProcessingPlatformPosIds.add(pAdSpace.getPos_id());
            msgContent = "广告池不存在此广告：\n" +
                    mAdSpace.getId() + ">>" +
                    pAdSpace.getPlatform() + ">>" +
                    pAdSpace.getPos_id() + "\n创建广告...";
            LogUtil.sendMessageReceiver(msgContent);
            IPlatformManagerApi platformManager = PlatformManagerFactory.getInstance().getPlatFormManagerByPlatForm(pAdSpace.getPlatform());

            if (platformManager == null) {
                msgContent = "无效渠道: \n" +
                        "广告位: " + mAdSpace.getId() + "\n" +
                        "渠道广告位: " + pAdSpace.getPos_id() + "\n" +
                        "渠道ID: " + pAdSpace.getId() + "\n" +
                        "广告位类型: " + pAdSpace.getAdType() + "\n";
                LogUtil.sendMessageReceiver(msgContent);
                inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
                AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.PLATFORM_UNKOWN);
                return;
            }
            pAd = platformManager.createAd(pAdSpace);
            // The new ad goes into the pool under its pos id and type, so later loads of the same
            // pos id reuse it.
            pAdPool.addAd2Pool(pAdSpace.getPos_id(),pAdSpace.getAdType(),pAd);

            // Cleared only after pooling, so a load that stops waiting finds the ad in the pool
            // instead of creating another.
            inProcessingPlatformPosIds.remove(pAdSpace.getPos_id());
            msgContent = "广告创建已完成：\n" +
                    mAdSpace.getId() + ">>" +
                    pAdSpace.getPlatform() + ">>" +
                    pAdSpace.getPos_id();
            LogUtil.sendMessageReceiver(msgContent);
        }



        // Reached when createAd returned no ad.
        if (pAd == null) {
            AdListenerManager.getInstance().onPlatformAdFailedToLoad(mAdSpace.getId(), pAdSpace, ForError.GET_PLATFORM_AD_ERROR);
            return;
        }
        
        // Action 2001 always loads; any other action loads only when pre_load is "1", otherwise
        // the ad is only created and pooled, and this load ends there: the space is not left
        // loading, nor this load listening to the platform ad.
        if (action == ResponseHandleTag.LOAD) {
            load(pAd, mAdSpace.getId());
        } else if ("1".equals(preLoad)) {
            load(pAd, mAdSpace.getId());
        } else {
            AdListenerManager.getInstance().removePlatFormListener(pAdSpace.getPos_id(), this);
            mAdSpace.setIsloading(false);
        }
    }

    /**
     * The entry point each strategy implements by calling load with its own index or indices.
     */
    abstract void start();

    /**
     * The argument is replaced by a scan for the first available entry; any available entry makes
     * the space report loaded, otherwise it reports ALL_PLATFORM_AD_FAIL_ERROR. A failure while
     * logging is swallowed.
     */
    protected void finish(PlatformAdSpace sucPAdSpace) {
        mAdSpace.setIsloading(false);
        String finishMsg;
        if ((sucPAdSpace = getPlatformSuccess()) != null) {
            AdListenerManager.getInstance().onAdLoaded(mAdSpace);
            finishMsg = "广告加载成功";
        } else {
            AdListenerManager.getInstance().onAdFailedToLoad(mAdSpace, ForError.ALL_PLATFORM_AD_FAIL_ERROR);
            finishMsg = "广告加载失败";
        }
        try {
            String msgContent = "事件: finish -> " + finishMsg + "\n" +
                    "请求方式: " + TAG + "\n" +
                    "广告位: " + mAdSpace.getId();
            LogUtil.sendMessageReceiver(msgContent);
        } catch (Exception e) {

        }
    }

    /**
     * True once the callback count reaches the number of entries; with three entries the third
     * callback returns true.
     */
    protected boolean isAllPlatformFinished() {
        if (loadCount >= mAdSpace.getPlatforms().size()) {
            LogUtil.sendMessageReceiver(TAG + mAdSpace.getId() + " All platform ad was loaded.");
            return true;
        }
        return false;
    }

    /**
     * Scans in list order, so the first available entry wins; returns null when none is available.
     */
    private PlatformAdSpace getPlatformSuccess() {
        for (PlatformAdSpace pAdSpace : mAdSpace.getPlatforms()) {
            if (pAdSpace.isAvailable()) return pAdSpace;
        }
        return null;
    }

    /**
     * The click, reward, close, display-failure and display callbacks do nothing here; the
     * strategies react only to loaded and failed.
     */
    @Override
    public void onPlatformAdClicked(String pid, PlatformAdSpace pAdSpace) {
    }

    @Override
    public void onPlatformUserEarnedReward(String pid, PlatformAdSpace space, ForRewardItem item) {

    }

    @Override
    public void onPlatformAdClosed(String pid, PlatformAdSpace space) {
    }

    @Override
    public void onPlatformAdFailedToDisplay(String pid, PlatformAdSpace space, ForError error) {
    }

    @Override
    public void onPlatformAdDisplayed(String pid, PlatformAdSpace space) {

    }
}
