/*
 * Receives IronSource demand-only rewarded-video callbacks and forwards each one to the
 * PlatformBaseAd that PlatformAdPool returns for the callback's instance id under
 * AdType.REWARDEDAD. Load success, open, close and click map to the base class's matching
 * reporters. The two failure callbacks wrap the SDK's code and message as JSON inside
 * PLATFORM_INTERNAL_ERROR. The reward callback builds a ForRewardItem naming the ad space, the
 * platform and the instance id. Callbacks whose id matches no pooled ad are dropped.
 */
package com.calrono.www.platforms.ironsource;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONObject;

public class MyISDemandOnlyRewardedVideoListener implements ISDemandOnlyRewardedVideoListener{
    @Override
    public void onRewardedVideoAdLoadSuccess(String iSDemandOnlyInstanceId) {
        /* This method indicates the video asset is available and cached to the device */
        //ready
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        // An unknown instance id ends the callback silently, so no load is reported.
        if (pAd == null) return;
            pAd.onPlatformAdLoaded(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String iSDemandOnlyInstanceId, IronSourceError ironSourceError) {
        /* This method indicates that there no adContent available*/
        //NO FILL
        JSONObject errorJson = new JSONObject();
        // Each put is wrapped so a failure building the JSON still lets the load failure be
        // reported.
        try {
            errorJson.put("code", ironSourceError.getErrorCode());
            errorJson.put("message", ironSourceError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        if (pAd == null) return;
            pAd.onPlatformAdFailedToLoad(pAd.getCurrentAdSpaceId(), pAd.getAd(), ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorJson));
    }

    @Override
    public void onRewardedVideoAdOpened(String iSDemandOnlyInstanceId) {
        /* The Rewarded Video ad view has opened. Your activity will lose focus. */
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        // Opening is the displayed event for rewarded video; IronSourceRewardedAd.display() itself
        // only reports failures.
        if (pAd == null) return;
            pAd.onPlatformAdDisplayed(pAd.getCurrentAdSpaceId(), pAd.getAd());

    }

    @Override
    public void onRewardedVideoAdClosed(String iSDemandOnlyInstanceId) {
        /* The Rewarded Video ad view is about to be closed. Your activity will now regain its focus.*/
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        if (pAd == null) return;
            // The close is reported separately from the reward, which arrives through
            // onRewardedVideoAdRewarded.
            pAd.onPlatformAdClosed(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }

    @Override
    public void onRewardedVideoAdShowFailed(String iSDemandOnlyInstanceId, IronSourceError ironSourceError) {
        /* The rewarded video ad was failed to show. */
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdShowFailed>>\n" + ironSourceError);
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("code", ironSourceError.getErrorCode());
            errorJson.put("message", ironSourceError.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        if (pAd == null) return;
            // Show failures go to onPlatformAdFailedToDisplay, as opposed to the load failures
            // reported above.
            pAd.onPlatformAdFailedToDisplay(pAd.getCurrentAdSpaceId(), pAd.getAd(), ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorJson));
    }

    @Override
    public void onRewardedVideoAdClicked(String iSDemandOnlyInstanceId) {
        /* Invoked when the video ad was clicked. */
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        if (pAd == null) return;
        pAd.onPlatformAdClicked(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }

    @Override
    public void onRewardedVideoAdRewarded(String iSDemandOnlyInstanceId) {
        /* you can now reward the user. */
        LogUtil.print(getClass().getSimpleName() + ">> onRewardedVideoAdRewarded");

        // Only the ad space id, the platform name and the instance id are set on the item; no
        // amount or reward name is filled in here.
        ForRewardItem rewardItem = new ForRewardItem();
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.REWARDEDAD);
        if (pAd == null) return;

        rewardItem.setForPosId(pAd.getCurrentAdSpaceId());
        // The platform name comes from the pooled ad's own platform value, converted with
        // toString().
        rewardItem.setPlatform(pAd.getAd().getPlatform().toString());
        rewardItem.setPlatformPosId(iSDemandOnlyInstanceId);

        // The reward is reported for the ad space that is current at the time the callback
        // arrives.
        pAd.onPlatformUserEarnedReward(pAd.getCurrentAdSpaceId(), pAd.getAd(), rewardItem);
    }
}
