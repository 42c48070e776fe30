/*
 * Shows a Unity Ads banner at the bottom of the current activity and turns the SDK's banner
 * callbacks into the base class's loaded, displayed, clicked, closed and failed events. load waits
 * briefly for SDK initialization, then asks UnityBanners for a banner on the UI thread. The view
 * arrives in onUnityBannerLoaded and is kept hidden in bannerView until display attaches and
 * reveals it. bannerView is the shared state: non-null means a banner is held, and its visibility
 * tells whether the display was already reported. destroy, also reached through hideBanner and a
 * fresh load, hides the view, reports a close if it was shown, and releases the SDK banner.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import org.json.JSONObject;

public class UnityAdsBannerAd extends PlatformBaseAd implements IUnityBannerListener {

    public UnityAdsBannerAd(PlatformAdSpace ad){
        super(ad);
        // Registers this object through the static UnityBanners setter; the callbacks below are
        // the only place bannerView receives a view.
        UnityBanners.setBannerListener(this);
    }

    /**
     * Set only by onUnityBannerLoaded and cleared only by destroy; load, display and isLoaded read
     * it.
     */
    private View bannerView;

    /**
     * 加载banner广告
     */
    @Override
    public void load() {
        int attempts=0;
        // Polls up to 5 times with a 500 ms sleep, so the calling thread blocks for at most about
        // 2.5 s; after that the banner is requested even if the SDK is still not initialized,
        // since UnityAdsManager.init marks the platform ready without waiting.
        while (!UnityAds.isInitialized() && attempts< 5){
            LogUtil.print(getClass().getSimpleName() + ">> initializing, wait ...");
            attempts++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print(getClass().getSimpleName() + ">> init finished");
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A banner already held is torn down before a new one is requested, which reports
                // a close if it was on screen.
                if (bannerView != null) {
                    destroy(null);
                }
                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                // The result comes back later through onUnityBannerLoaded or onUnityBannerError,
                // not from this call.
                UnityBanners.loadBanner(ApplicationContext.mActivity, UnityAdsBannerAd.this.ad.getPos_id());
                LogUtil.print(UnityAdsBannerAd.this.getClass().getSimpleName() + ">> banner.load() start");
            }
        });
    }

    /**
     * 显示广告
     */
    @Override
    protected void display(final Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view starts hidden, so the visibility check makes repeated display calls
                // add the view and report the display only once (PlatformBaseAd.display checked
                // isLoaded() before it marked the space DISPLAYED).
                if (bannerView != null && bannerView.getVisibility() != View.VISIBLE) {
                    addView2Content(bannerView, activity);
                    bannerView.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName() + ">> banner.isActivated()=" + bannerView.isActivated());
                    onPlatformAdDisplayed(UnityAdsBannerAd.this.currentAdSpaceId,UnityAdsBannerAd.this.ad);
                }
            }
        });
    }

    /**
     * 广告是否加载完毕
     */
    @Override
    public boolean isLoaded() {
        // True only between onUnityBannerLoaded and the next destroy, and only while the ad space
        // itself reports available.
        return bannerView != null && ad.isAvailable();
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    public void hideBanner(){
        super.hideBanner();
        // Besides hiding, the SDK banner is released, so showing a banner again needs a new load.
        destroy(null);
    }

    @Override
    public void destroy(final Activity activity) {

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    // A close is reported only for a banner that display made visible; a banner
                    // that was loaded but never shown is released without an event.
                    if (bannerView.getVisibility() == View.VISIBLE) {
                        bannerView.setVisibility(View.GONE);
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                    UnityBanners.destroy();
                    // Clearing the field makes isLoaded false and makes a later destroy do
                    // nothing.
                    bannerView = null;
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void onUnityBannerLoaded(String placementId, View view) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerLoaded");
        this.bannerView = view;
        // Hidden on arrival so that display's visibility check treats it as not yet shown.
        bannerView.setVisibility(View.GONE);
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onUnityBannerUnloaded(String placementId) {
        // The SDK unloads a banner that destroy tore down; a load that fails comes as an error.
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerUnloaded");
    }

    @Override
    public void onUnityBannerShow(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerShow");
    }

    @Override
    public void onUnityBannerClick(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerClick");
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void onUnityBannerHide(String placementId) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerHide");
    }

    @Override
    public void onUnityBannerError(String message) {
        LogUtil.print(getClass().getSimpleName() + ">> onUnityBannerError");
        JSONObject object = new JSONObject();
        try {
            // The code is the string "1", unlike the -1 used for interstitial failures.
            object.put("code", "1");
            // The SDK's text, e.g. a no fill.
            object.put("message", message);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // The failure is reported even if building the JSON threw, carrying whatever fields were
        // set.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
    }
}
