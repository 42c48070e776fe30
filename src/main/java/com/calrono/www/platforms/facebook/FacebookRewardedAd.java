/*
 * Loads and plays a rewarded video, with this class as its own SDK listener turning events into
 * PlatformBaseAd callbacks. load discards any earlier RewardedVideoAd and requests a new one built
 * on the current activity. display plays it only when it has loaded and is still valid. Finishing
 * the video builds a ForRewardItem for the reward callback. The displayed event goes out on the
 * impression callback, and the close event goes out when the video closes, after which the ad is
 * destroyed.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * <b>Facebook激励视频处理类</b><br>
 * Facebook激励视频处理类<br>
 *
 */

public class FacebookRewardedAd extends PlatformBaseAd implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }


    @Override
    public boolean isLoaded() {
        // False before the first load and after any destroy, since both leave the field null.
        if (null == rewardedVideoAd) {
            return false;
        }
        return rewardedVideoAd.isAdLoaded();
    }

    @Override
    public boolean isValid() {
        if (null == rewardedVideoAd) {
            return false;
        }
        return !rewardedVideoAd.isAdInvalidated();
    }

    /**
     * 开始请求激励视频广告,每次请求都需新建一个对象
     */
    @Override
    public void load() {
        // destroy always leaves the field null, so the check below always builds a new
        // RewardedVideoAd for each request.
        destroy(null);//先销毁原广告，再新建一个对象
        if (rewardedVideoAd == null) {
            // Built on the activity held in ApplicationContext.mActivity, not the application
            // context.
            rewardedVideoAd = new RewardedVideoAd(ApplicationContext.mActivity, ad.getPos_id());
            rewardedVideoAd.setAdListener(this);
        }

        rewardedVideoAd.loadAd();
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
        if (rewardedVideoAd == null || !rewardedVideoAd.isAdLoaded()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
            return;
        }
        if (rewardedVideoAd.isAdInvalidated()) {/**展示前先判断广告是否失效*/
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_AD_INVALIDATED);
            return;
        }
        rewardedVideoAd.show();
    }

    @Override
    protected void pause() {
    }

    @Override
    protected void resume() {
    }


    @Override
    public void destroy(Activity activity) {
        LogUtil.print(getClass().getSimpleName() + ">> destroy "
                + (activity == null ? "" : activity.getLocalClassName()));
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        // 正在展示的Facebook广告页被销毁时视为广告关闭
        if (activity != null
                && activity.getLocalClassName().contains("com.facebook.ads")
                && isDisplaying) {
            onPlatformAdClosed(currentAdSpaceId, ad);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        LogUtil.print(getClass().getSimpleName() + ">> onError");
        // 激励视频广告加载失败。
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", adError.getErrorCode());
            jsonObject.put("message", adError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code 7001 is routed to the display-failure callback, and every other code to the
        // load-failure callback. Both carry the same JSON with the code and message.
        if (7001 == adError.getErrorCode()) {
            onPlatformAdFailedToDisplay(currentAdSpaceId,
                    FacebookRewardedAd.this.ad,
                    ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        } else {
            onPlatformAdFailedToLoad(currentAdSpaceId,
                    FacebookRewardedAd.this.ad,
                    ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }


    @Override
    public void onRewardedVideoCompleted() {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoCompleted");
        // The reward records the platform name, the platform placement id and the current ad space
        // id, so it can be matched to the slot that showed it.
        ForRewardItem forRewardItem = new ForRewardItem();
        forRewardItem.setPlatform(ad.getPlatform().toString());
        forRewardItem.setPlatformPosId(ad.getPos_id());
        forRewardItem.setForPosId(currentAdSpaceId);
        onPlatformUserEarnedReward(currentAdSpaceId, ad, forRewardItem);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");
        // The impression callback is the only place this class reports the ad as displayed.
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onRewardedVideoClosed() {
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoClosed");
        // The close is reported before the ad is released. destroy(null) then cannot send a second
        // close, because its activity is null.
        onPlatformAdClosed(currentAdSpaceId, ad);
        destroy(null);
    }
}
