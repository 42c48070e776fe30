/*
 * Loads and shows a full-screen interstitial, with this class as its own SDK listener passing each
 * event to the PlatformBaseAd callbacks. load throws away any earlier InterstitialAd and requests
 * a new one built on the application context. display shows it only if it has loaded and is not
 * invalidated. On dismissal the ad is destroyed before the close is reported.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * <b>Facebook插屏广告处理类</b><br>
 * Facebook插屏广告处理类<br>
 *
 */
public class FacebookInterstitialAd extends PlatformBaseAd implements InterstitialAdListener {


    private InterstitialAd interstitialAd;

    public FacebookInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }


    @Override
    public boolean isLoaded() {
        // False before the first load and after any destroy, since both leave the field null.
        if (null == interstitialAd) {
            return false;
        }
        return interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isValid() {
        if (null == interstitialAd) {
            return false;
        }
        return !interstitialAd.isAdInvalidated();
    }

    /**
     * 开始请求插屏广告,每次请求都需新建一个对象
     */
    @Override
    public void load() {
        // destroy always leaves the field null, so the check below always creates a new
        // InterstitialAd for each request.
        destroy(null);//先销毁原广告，再新建一个对象
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(ApplicationContext.appContext, ad.getPos_id());
            interstitialAd.setAdListener(this);
        }

        interstitialAd.loadAd();
    }

    /**
     * 当广告加载成功后才可以展示
     *
     * @param activity 当前activity
     */
    @Override
    public void display(Activity activity) {
        // Display problems are reported rather than thrown. A missing or unfinished ad gives
        // NO_AD_VALID, and an expired one gives PLATFORM_AD_INVALIDATED.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
            return;
        }
        if (interstitialAd.isAdInvalidated()) {/**展示前先判断广告是否失效*/
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_AD_INVALIDATED);
            return;
        }
        interstitialAd.show();
    }

    @Override
    protected void pause() {
    }

    @Override
    protected void resume() {
    }


    @Override
    public void destroy(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // A close is reported here only when the activity passed in has a local class name
        // containing "com.facebook" and isDisplaying is set. load and onInterstitialDismissed pass
        // null, so they never reach this branch.
        if (activity != null
                && activity.getLocalClassName().contains("com.facebook")
                && isDisplaying) {
            onPlatformAdClosed(currentAdSpaceId, ad);
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The ad is released first. Passing null keeps destroy from reporting a second close on
        // top of the one below.
        destroy(null);
        onPlatformAdClosed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", adError.getErrorCode());
            jsonObject.put("message", adError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SDK error code and message travel in the JSON attached to PLATFORM_INTERNAL_ERROR. A
        // failed put is only printed, and the failure is still reported.
        onPlatformAdFailedToLoad(currentAdSpaceId, FacebookInterstitialAd.this.ad,
                ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");
    }
}
