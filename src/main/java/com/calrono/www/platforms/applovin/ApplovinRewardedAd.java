/*
 * Loads and shows an AppLovin incentivized interstitial for one ad space and turns its verified
 * reward into a ForRewardItem for the base class. The constructor builds the interstitial for the
 * default zone when the space has no pos id, or for that pos id otherwise. load preloads through
 * it, and adReceived stores the ad in currentAd, which isLoaded, isValid and display check.
 * display passes this object as every listener to show, so reward, playback, display and click
 * events come back here; adHidden and failed loads clear currentAd. destroy, pause and resume do
 * nothing.
 */
package com.calrono.www.platforms.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class ApplovinRewardedAd extends PlatformBaseAd implements AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdClickListener, AppLovinAdDisplayListener, AppLovinAdVideoPlaybackListener {

    /**
     * Built once per ad object with its zone fixed at construction; each load and show reuse it.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    private AppLovinAdService loadedAdService;

    /**
     * Ad from the last successful preload, or null; whether it is set alone decides isLoaded and
     * isValid.
     */
    private AppLovinAd currentAd;

    public ApplovinRewardedAd(final PlatformAdSpace ad) {
        super(ad);
        if (ad.isNoPosId()) {
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(ApplicationContext.mActivity);
        } else {
            // With a pos id, it becomes the zone id on the SDK instance for
            // ApplicationContext.mActivity.
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(this.ad.getPos_id(), AppLovinSdk.getInstance(ApplicationContext.mActivity));
        }
    }

    @Override
    public boolean isLoaded() {
        return currentAd != null;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    /**
     * The preload reports to this object as load listener, so its result arrives in adReceived or
     * failedToReceiveAd.
     */
    @Override
    public void load() {
        // Load rewarded ad
        incentivizedInterstitial.preload(this);
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    protected void pause() {
    }

    @Override
    protected void resume() {
    }

    @Override
    public void display(final Activity activity) {
        // Nothing is shown without a stored ad; show uses ApplicationContext.mActivity rather than
        // the activity argument and passes this object as each of its four listeners.
        if (currentAd != null) {
            incentivizedInterstitial.show(ApplicationContext.mActivity, this, this, this, this);
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The ad is stored before onPlatformAdLoaded, so isLoaded is already true when the base
        // class is told.
        currentAd = appLovinAd;
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // A failed preload drops any stored ad before anything is reported.
        currentAd = null;
        JSONObject bundle = new JSONObject();
        try {
            // The code is always put, and a message only for listed codes; for example 204 gives
            // code 204 with NO_FILL.
            bundle.put("code", errorCode);
            if (errorCode == -22) {
                bundle.put("message", "SDK_DISABLED.");
            } else if (errorCode == -102) {
                bundle.put("message", "FETCH_AD_TIMEOUT.");
            } else if (errorCode == -103) {
                bundle.put("message", "NO_NETWORK.");
            } else if (errorCode == 204) {
                bundle.put("message", "NO_FILL.");
            } else if (errorCode == -6) {
                bundle.put("message", "TUNABLE_TO_RENDER_AD.");
            } else if (errorCode == -7) {
                bundle.put("message", "INVALID_ZONE.");
            } else if (errorCode == -8) {
                bundle.put("message", "INVALID_AD_TOKEN.");
            } else if (errorCode == -1) {
                bundle.put("message", "UNSPECIFIED_ERROR.");
            } else if (errorCode == -300) {
                bundle.put("message", "INCENTIVIZED_NO_AD_PRELOADED.");
                // This one code is reported as a display failure instead of a load failure, and
                // the return skips the load report below, so each failure makes one report.
                onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(bundle));
                return;
            } else if (errorCode == -400) {
                bundle.put("message", "INCENTIVIZED_UNKNOWN_SERVER_ERROR.");
            } else if (errorCode == -500) {
                bundle.put("message", "INCENTIVIZED_SERVER_TIMEOUT.");
            } else if (errorCode == -600) {
                bundle.put("message", "INCENTIVIZED_USER_CLOSED_VIDEO.");
            } else if (errorCode == -800) {
                bundle.put("message", "INVALID_RESPONSE.");
            } else if (errorCode == -900) {
                bundle.put("message", "INVALID_URL.");
            } else if (errorCode == -700) {
                bundle.put("message", "IUNABLE_TO_PREPARE_NATIVE_AD.");
            } else if (errorCode == -702) {
                bundle.put("message", "NATIVE_AD_IMPRESSION_ALREADY_TRACKED.");
            } else if (errorCode == -200) {
                bundle.put("message", "UNABLE_TO_PRECACHE_RESOURCES.");
            } else if (errorCode == -201) {
                bundle.put("message", "UNABLE_TO_PRECACHE_IMAGE_RESOURCES.");
            } else if (errorCode == -202) {
                bundle.put("message", "UNABLE_TO_PRECACHE_VIDEO_RESOURCES.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every other failure, listed or not, is reported as PLATFORM_INTERNAL_ERROR with the
        // bundle attached.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(bundle));
    }

    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {

        // The reward map carries the currency name and amount
        final String currencyName = (String) map.get("currency");
        // Both entries are cast to String, and a missing key gives null, which then appears as
        // null in the log text and the reward item.
        final String amount = (String) map.get("amount");

        LogUtil.sendMessageReceiver("Rewarded " + amount + " " + currencyName);
        // The reward item joins the SDK's currency and amount to this space's id, platform name
        // and pos id before the base class is told.
        ForRewardItem rewardItem = new ForRewardItem();
        rewardItem.setForPosId(currentAdSpaceId);
        rewardItem.setPlatform(this.ad.getPlatform().toString());
        rewardItem.setPlatformPosId(this.ad.getPos_id());
        rewardItem.setRewardType(currencyName);
        rewardItem.setRewardAmount(amount);
        onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        // Over-quota, rejected, failed validation and declined views are only logged and reach no
        // base-class hook.
        LogUtil.sendMessageReceiver("Reward validation request exceeded quota with response: " + map);
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        LogUtil.sendMessageReceiver("Reward validation request was rejected with response: " + map);
    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
        LogUtil.sendMessageReceiver("Reward validation request failed with error code: " + responseCode);
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        LogUtil.sendMessageReceiver("User declined to view ad");
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // Display is reported from the SDK callback, as display itself reports nothing.
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        onPlatformAdClosed(currentAdSpaceId, ad);
        // The close is always reported, but currentAd is cleared only for the same zone id,
        // matched case-insensitively; the default zone's ads have none, and match each other.
        if (currentAd == null || !String.valueOf(appLovinAd.getZoneId()).equalsIgnoreCase(String.valueOf(currentAd.getZoneId())))return;
        currentAd = null;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        // Playback start and end are only logged, so percentViewed and fullyWatched play no part
        // in the reward.
        LogUtil.sendMessageReceiver("Video Started");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        LogUtil.sendMessageReceiver("Video Ended");
    }
}
