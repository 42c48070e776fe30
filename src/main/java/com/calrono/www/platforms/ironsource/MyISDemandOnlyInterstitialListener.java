/*
 * Receives IronSource demand-only interstitial callbacks and forwards each one to the
 * PlatformBaseAd that PlatformAdPool returns for the callback's instance id under
 * AdType.INTERSTITIALAD. That instance id is the position id IronSourceInterstitialAd loaded and
 * showed with, which ties SDK events back to ad spaces. Ready becomes loaded, opened becomes
 * displayed, and closed and clicked pass through unchanged. The two failure callbacks wrap the
 * SDK's code and message as JSON inside PLATFORM_INTERNAL_ERROR. A callback whose id matches no
 * pooled ad is dropped without a report.
 */
package com.calrono.www.platforms.ironsource;

import com.calrono.www.ForError;
import com.calrono.www.ads.AdType;
import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import org.json.JSONObject;

public class MyISDemandOnlyInterstitialListener implements ISDemandOnlyInterstitialListener {

    /**
     * This method is called when there is an available Interstitial ad to show.
     */
    @Override
    public void onInterstitialAdReady(String iSDemandOnlyInstanceId) {

        // The interstitial type is passed along with the id, so the pool lookup is restricted to
        // interstitial ads.
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.INTERSTITIALAD);
        if (pAd == null){
            return;
        }
        pAd.onPlatformAdLoaded(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }

    /**
     * This method is called when there were no ads to show.
     */
    @Override
    public void onInterstitialAdLoadFailed(String iSDemandOnlyInstanceId, IronSourceError error) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdLoadFailed>>\n" + error);
        // The JSON is built before the pool lookup, so it is assembled even when no ad matches and
        // the report is then dropped.
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("code", error.getErrorCode());
            errorJson.put("message", error.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.INTERSTITIALAD);
        if (pAd == null) return;
        pAd.onPlatformAdFailedToLoad(pAd.getCurrentAdSpaceId(), pAd.getAd(), ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorJson));
    }


    /**
     * Invoked when the interstitial ad is opened.
     */
    @Override
    public void onInterstitialAdOpened(String iSDemandOnlyInstanceId) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdOpened");

        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.INTERSTITIALAD);
        if (pAd == null) return;
        // Opening counts as the displayed event for interstitials;
        // IronSourceInterstitialAd.display() itself only reports failures.
        pAd.onPlatformAdDisplayed(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }

    /**
     * Invoked when the interstitial ad closed and the user goes back to the application screen.
     */
    @Override
    public void onInterstitialAdClosed(String iSDemandOnlyInstanceId) {
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.INTERSTITIALAD);
        if (pAd == null) return;
        // The close goes to the ad space that is current when the callback arrives.
        pAd.onPlatformAdClosed(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }

    /**
     * Invoked when the ad fails to show.
     */
    @Override
    public void onInterstitialAdShowFailed(String iSDemandOnlyInstanceId, IronSourceError error) {
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdShowFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onInterstitialAdShowFailed>>\n" + error);
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("code", error.getErrorCode());
            errorJson.put("message", error.getErrorMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Show failures go to onPlatformAdFailedToDisplay, as opposed to the load failures above.
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.INTERSTITIALAD);
        if (pAd == null) return;
        pAd.onPlatformAdFailedToDisplay(pAd.getCurrentAdSpaceId(), pAd.getAd(), ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(errorJson));
    }

    /**
     * Invoked when end user clicked on the interstitial ad.
     */
    @Override
    public void onInterstitialAdClicked(String iSDemandOnlyInstanceId) {
        // Clicks carry no payload; like the other callbacks, only the instance id is used to find
        // the ad.
        PlatformBaseAd pAd = PlatformAdPool.getInstance().getAdByPlatFormPosId(iSDemandOnlyInstanceId, AdType.INTERSTITIALAD);
        if (pAd == null) return;
        pAd.onPlatformAdClicked(pAd.getCurrentAdSpaceId(), pAd.getAd());
    }
}
