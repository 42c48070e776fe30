/*
 * Base for every platform ad: it drives one PlatformAdSpace through loading, caching and display,
 * and guards against duplicate loads, reloads inside the fail interval and showing twice.
 * load(String) filters the request and then calls the subclass load(). Subclasses report back
 * through the PlatformAdListener callbacks, which clear the loading flag, manage the main-thread
 * timers and forward to AdListenerManager. Two handler timers govern state: loadTimeout turns a
 * slow load into a failure, and invalidate marks a loaded ad EXPIRED after its cache time. The ad
 * space ids that used this ad are remembered so display changes reach each of their ForAdPool
 * entries.
 */
package com.calrono.www.platforms;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.listeners.AdListenerManager;
import com.calrono.www.listeners.PlatformAdListener;
import com.calrono.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class PlatformBaseAd implements IAd, PlatformAdListener {
    private boolean isLoading = false;
    protected boolean isDisplaying = false;
    /**
     * Bound to the main looper of ApplicationContext.mActivity, which must be non-null when an
     * instance is built; both timers therefore run on the UI thread.
     */
    private Handler handler = new Handler(ApplicationContext.mActivity.getMainLooper());
    protected PlatformAdSpace ad;
    protected String currentAdSpaceId;
    /**
     * Grows whenever load or display sees a new ad space id; nothing here removes entries, and
     * setDisplaying updates each one.
     */
    protected ArrayList<String> adSpaceIdList = new ArrayList<>();

    /**
     * Fires time_out ms after a real load starts if no result has come back; it sets exec_flag to
     * -1 and reports a PLATFORM_TIMEOUT_ERROR failure for the last requested space, which also
     * clears isLoading.
     */
    Runnable loadTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver("执行广告位: " + currentAdSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getPos_id() + "\n已超时: " + ad.getTime_out());
            ad.setExec_flag("-1");
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_TIMEOUT_ERROR);
        }
    };
    /**
     * Posted for cache_time ms on each successful load and removed on display or close, so only a
     * loaded ad that is never shown expires.
     */
    private Runnable invalidate = new Runnable() {
        @Override
        public void run() {
            LogUtil.sendMessageReceiver("渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getPos_id() + "\n已失效: " + ad.getCache_time());
            ad.setState(PlatformAdState.EXPIRED);
        }
    };

    public PlatformBaseAd(){}

    public PlatformBaseAd(PlatformAdSpace ad) {
        this.ad = ad;
    }

    /**
     * Performs the SDK request; if it reports neither loaded nor failed and no time_out is set,
     * isLoading stays true and every later load returns early.
     */
    public abstract void load();

    protected abstract void display(Activity activity);

    protected abstract void pause();

    protected abstract void resume();

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isDisplaying() {
        return isDisplaying;
    }

    @Override
    public void load(String adSpaceId) {
        // Registered before any check, so even a rejected request links this space to the ad.
        if(!adSpaceIdList.contains(adSpaceId)) {
            adSpaceIdList.add(adSpaceId);
        }
        if (!ad.getPlatform().isSDKValid() || !ad.getPlatform().isEnable()) {
            LogUtil.sendMessageReceiver("流量平台不可用：\n" + ad.getId() + ">>" + ad.getPlatform()
                    + ">>" + ad.getPos_id());
            onPlatformAdFailedToLoad(adSpaceId, ad, ForError.PLATFORM_IS_NOT_ENABLE);
            return;
        }

        if (this.isLoading) {
            LogUtil.sendMessageReceiver("执行广告位: " + adSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getPos_id() + "\n正在loading ...");
            return;
        }

        ad.loadStart();

        // Cached case: a loaded, unexpired and valid ad is reported loaded at once, with no SDK
        // request.
        if (isLoaded() && !ad.isExpired() && isValid()) {
            LogUtil.sendMessageReceiver("执行广告位: " + adSpaceId + "\n渠道: " + ad.getPlatform() + "\n渠道广告位: "
                    + ad.getPos_id() + "\n已有有效广告，无需加载");
            if(Platform.UNITY == ad.getPlatform() || Platform.VUNGLE == ad.getPlatform()) {
                String needSendKey = "";
                boolean needSend = false;
                try {
                    // Vungle uses one key for all positions, while Unity keys each position
                    // separately, e.g. "UnityAds_123".
                    if(Platform.VUNGLE == ad.getPlatform()){
                        needSendKey = Platform.VUNGLE.getName();
                    } else {
                        needSendKey = ad.getPlatform() + "_" + ad.getPos_id();
                    }
                    LogUtil.print("needSendLoadEventAds key = " + needSendKey);
                    // Unboxing a missing key throws NullPointerException; the catch leaves
                    // needSend false.
                    needSend = BasePlatformManager.needSendLoadEventAds.get(needSendKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A true flag copies the current space's load id once and is reset to false, so
                // later cached hits keep that load id.
                if(needSend) {
                    ad.setLoadId(ForAdPool.getInstance().getAdSpaceById(adSpaceId).getLoadId());
                    BasePlatformManager.needSendLoadEventAds.put(needSendKey, false);
                }
            }
            onPlatformAdLoaded(adSpaceId, ad);
        } else if (ad.getAdType() == AdType.BANNERAD && isDisplaying()) {
            LogUtil.sendMessageReceiver("渠道: " + ad.getPlatform() + "\n渠道广告位: " + ad.getPos_id() + "\n正在展示中，不可进行预加载，请先关闭此广告。");
            onPlatformAdFailedToLoad(adSpaceId, ad, ForError.AD_IS_SHOWING);
        } else {
            // Example: fail_interval 30000 ms with the last no-fill 10000 ms ago leaves 20 s
            // remaining and gives a NOT_THE_SPECIFIED_TIME failure.
            if (System.currentTimeMillis() - ad.getLoadNoFillTime() < ad.getFail_interval()) {
                LogUtil.sendMessageReceiver("执行广告位: " + adSpaceId + "\n渠道: " + ad.getPlatform()
                        + "\n渠道广告位: " + ad.getPos_id() + "\n未到可加载时间: " + ad.getFail_interval()
                        + " ms" + "\n剩余时间: " + (ad.getFail_interval() - (System.currentTimeMillis() - ad.getLoadNoFillTime())) / 1000 + " s");
                onPlatformAdFailedToLoad(adSpaceId, ad, ForError.NOT_THE_SPECIFIED_TIME);
            } else {
                // Real load: the space is remembered for the timers, state goes to LOADING, a
                // broadcast goes out, and the timeout is armed before the subclass load runs.
                this.currentAdSpaceId = adSpaceId;
                isLoading = true;
                ad.setState(PlatformAdState.LOADING);
                sendPlatformAction("isLoading", ad);
                if (!TextUtils.isEmpty(ad.getTime_out())) {
                    // time_out must be numeric text in milliseconds; Long.valueOf throws
                    // NumberFormatException otherwise.
                    handler.postDelayed(loadTimeout, Long.valueOf(ad.getTime_out()));
                }
                ad.setLoadId(ForAdPool.getInstance().getAdSpaceById(adSpaceId).getLoadId());
                load();
            }
        }
    }

    @Override
    public void display(String adSpaceId, Activity activity) {
        if(!adSpaceIdList.contains(adSpaceId)) {
            adSpaceIdList.add(adSpaceId);
        }
        // Already showing fails at once and leaves currentAdSpaceId unchanged.
        if (isDisplaying) {
            onPlatformAdFailedToDisplay(adSpaceId, ad, ForError.AD_IS_ALREADY_SHOWING);
            return;
        }
        // Set before the loaded check so failure callbacks and later events refer to this space.
        this.currentAdSpaceId = adSpaceId;
        if (!isLoaded()) {
            onPlatformAdFailedToDisplay(adSpaceId, ad, ForError.NO_AD_VALID);
            return;
        }
        // State becomes DISPLAYED before the subclass shows the ad; isDisplaying is set only
        // later, by onPlatformAdDisplayed.
        ad.setState(PlatformAdState.DISPLAYED);
        // A next_load of "1" starts preloading this space's next ad as soon as display begins.
        if("1".equals(ForAdPool.getInstance().getAdSpaceById(adSpaceId).getNext_load())) {
            ForAdPool.getInstance().loadNext(adSpaceId);
        }
        display(activity);
    }

    public PlatformAdSpace getAd() {
        return ad;
    }

    public String getCurrentAdSpaceId() {
        return currentAdSpaceId;
    }

    public void setAd(PlatformAdSpace ad) {
        this.ad = ad;
    }

    @Override
    public synchronized void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace ad, ForError error) {
        isLoading = false;
        // Timers are cancelled only when the callback concerns this instance's own ad space; a
        // different ad only clears the loading flag and is forwarded.
        if (ad.equals(this.ad)) {
            handler.removeCallbacks(loadTimeout);
        }
        AdListenerManager.getInstance().onPlatformAdFailedToLoad(adSpaceId, ad, error);
    }

    @Override
    public synchronized void onPlatformAdFailedToDisplay(String adSpaceId, PlatformAdSpace ad, ForError error) {
        setDisplaying(false);
        AdListenerManager.getInstance().onPlatformAdFailedToDisplay(adSpaceId, ad, error);
    }

    @Override
    public synchronized void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace ad) {
        handler.removeCallbacks(invalidate);
        setDisplaying(true);
        AdListenerManager.getInstance().onPlatformAdDisplayed(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace ad) {
        isLoading = false;
        if (ad.equals(this.ad)) {
            handler.removeCallbacks(loadTimeout);
            handler.removeCallbacks(invalidate);
            // Restarting invalidate gives every successful load, cached hits included, a fresh
            // cache_time window.
            handler.postDelayed(invalidate, ad.getCache_time());
        }
        AdListenerManager.getInstance().onPlatformAdLoaded(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformAdClicked(String adSpaceId, PlatformAdSpace ad) {
        AdListenerManager.getInstance().onPlatformAdClicked(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformAdClosed(String adSpaceId, PlatformAdSpace ad) {
        // Closing clears the displaying flag on every linked space and cancels expiry for the
        // shown ad.
        setDisplaying(false);
        handler.removeCallbacks(invalidate);
        AdListenerManager.getInstance().onPlatformAdClosed(adSpaceId, ad);
    }

    @Override
    public synchronized void onPlatformUserEarnedReward(String adSpaceId, PlatformAdSpace ad, ForRewardItem rewardItem) {
        AdListenerManager.getInstance().onPlatformUserEarnedReward(adSpaceId, ad, rewardItem);
    }

    @Override
    public boolean equals(Object obj) {
        PlatformBaseAd platformBaseAd = (PlatformBaseAd)obj;
        // Two base ads are equal when their PlatformAdSpace objects are equal.
        return this.ad.equals(platformBaseAd.ad);
    }

    @Override
    public int hashCode() {
        // Hashes id and pos id joined together; for example, id "5" and pos "abc" hash the string
        // "5abc".
        return (this.ad.getId() + this.ad.getPos_id()).hashCode();
    }

    @Override
    public void hideBanner(String adSpaceId) {
        hideBanner();
    }
    /**
     * Does nothing here; the id-taking hideBanner delegates to it.
     */
    public void hideBanner(){}

    private void setDisplaying(boolean displaying) {
        this.isDisplaying = displaying;
        // Mirrors the flag onto every ad space that used this ad, so each pool entry reports the
        // same display state.
        for (String adSpaceId : adSpaceIdList) {
            ForAdPool.getInstance().getAdSpaceById(adSpaceId).setDisplaying(displaying);
        }

    }

    protected void addView2Content(View adView, Activity activity) {
        try {
            // Layout params come from the ad space's position; a failure to add is logged and
            // swallowed, leaving the view unattached.
            activity.addContentView(adView, ad.getPosition().getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String PLATFORM_AD_ACTION = "PLATFORM_AD_ACTION";
    public static String PLATFORM_AD_EXTRA = "PLATFORM_AD_EXTRA";
    public static void sendPlatformAction(String action, PlatformAdSpace ad) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", action);
            // ad.toString() must yield JSON object text, otherwise the JSONObject constructor
            // throws and no broadcast is sent.
            jsonObject.put("ad", new JSONObject(ad.toString()));

            Intent intent = new Intent(PLATFORM_AD_ACTION);
            intent.putExtra(PLATFORM_AD_EXTRA, jsonObject.toString());
            ApplicationContext.mActivity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recursively checks whether any descendant view carries the given tag
    protected Boolean hasChildWithTag(View view, String tag) {
        Boolean isExist = false;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                if (childAt.getTag() != null && String.valueOf(childAt.getTag()).equals(tag)) {
                    Log.i("已存在", String.valueOf(childAt.getTag()));
                    return true;
                }
                // A direct child whose tag matches returns at once; after a deeper match sets
                // isExist, the || short-circuits and the remaining siblings are not searched.
                isExist = isExist || hasChildWithTag(childAt, tag);
            }
        }
        return isExist;
    }
}
