/*
 * Wraps the Unity Ads SDK as a rewarded ad behind the PlatformBaseAd callbacks. Readiness is
 * polled from the SDK, not requested: load reads the placement state, waits three seconds if it is
 * WAITING, then reports loaded or failed from isLoaded. Showing goes through UnityAds.show, and
 * the result comes back on a listener registered with UnityAdsManager. That listener maps start,
 * finish and error events onto the displayed, closed, reward and failure callbacks. An event is
 * acted on only when this ad has no placement id, or when the event's placement id matches its
 * own, ignoring case.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsRewardedAd extends PlatformBaseAd {

    /**
     * Kept in a field so the same object is registered in the constructor and in display, and
     * removed in destroy.
     */
    private MyListener listener = new MyListener();

    public UnityAdsRewardedAd(PlatformAdSpace placement) {
        super(placement);
        // This registration is the only way SDK events reach this instance. MyListener filters
        // them by placement id. destroy removes it, and display adds it again.
        UnityAdsManager.getInstance().unityAdListener.addListener(listener);
    }

    @Override
    public boolean isLoaded() {
        // With no placement id the SDK's default placement is checked; otherwise the placement
        // named by getPos_id is checked.
        if (ad.isNoPosId()) {
            return UnityAds.isReady();
        }
        return UnityAds.isReady(ad.getPos_id());
    }

    @Override
    public void load() {
        try {
            UnityAds.PlacementState placementState;
            if (ad.isNoPosId()) {
                placementState = UnityAds.getPlacementState();
            } else {
                placementState = UnityAds.getPlacementState(ad.getPos_id());
            }
            // give a placement that is still waiting a moment to become ready
            if (UnityAds.PlacementState.WAITING == placementState) {
                // Blocks the calling thread for 3000 ms once. The state is not polled again, so a
                // placement that is still not ready after the wait is reported as failed.
                Thread.sleep(3000);
            }
            if (isLoaded()) {
                onPlatformAdLoaded(currentAdSpaceId, ad);
            } else {
                if (ad.isNoPosId()) {
                    // The state is read again so the failure message carries the state after the
                    // wait, not the one seen before it.
                    placementState = UnityAds.getPlacementState();
                } else {
                    placementState = UnityAds.getPlacementState(ad.getPos_id());
                }
                JSONObject jsonObject = new JSONObject();
                // The PlacementState value itself is stored as the message, with no code entry.
                jsonObject.put("message", placementState);
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, becomes a load failure with the
            // integer code -1 and the exception's message.
            e.printStackTrace();
            // If building the message object throws, null is passed as the platform message.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void display(Activity activity) {
        // The activity argument is ignored and ApplicationContext.mActivity is used. An exception
        // is reported as a display failure with code -1.
        try {
            // A destroyed ad that is shown again listens again (a listener is added only once).
            UnityAdsManager.getInstance().unityAdListener.addListener(listener);
            if (ad.isNoPosId()) {
                UnityAds.show(ApplicationContext.mActivity);
            } else {
                UnityAds.show(ApplicationContext.mActivity, ad.getPos_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void destroy(Activity activity) {
        // An ad on screen keeps listening until its show ends.
        if (!isDisplaying) {
            UnityAdsManager.getInstance().unityAdListener.removeListener(listener);
        }
    }

    @Override
    public boolean isValid() {
        // No expiry is tracked for this ad; whether it can be shown is left to isLoaded.
        return true;
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    /**
     * Receives events for every Unity placement, so the handlers that report anything first check
     * the placement id against this ad's own.
     */
    class MyListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            // Only logged: load polls readiness itself and does not wait for this event.
            LogUtil.print(UnityAdsRewardedAd.this.getClass().getSimpleName() + ">> onUnityAdsReady：placementId=" + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogUtil.print(UnityAdsRewardedAd.this.getClass().getSimpleName() + ">> onUnityAdsStart：placementId=" + placementId);
            // A match on the placement id, or having no placement id at all, turns the start of
            // playback into the displayed callback.
            if (ad.isNoPosId()) {
                onPlatformAdDisplayed(currentAdSpaceId, ad);
            } else if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                onPlatformAdDisplayed(currentAdSpaceId, ad);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            LogUtil.print(UnityAdsRewardedAd.this.getClass().getSimpleName() + ">> onUnityAdsFinish：finishState=" + finishState);
            // ERROR reports a display failure, SKIPPED reports closed with no reward, and
            // COMPLETED reports the reward and then closed; any other state is ignored.
            switch (finishState) {
                case ERROR:

                    if (ad.isNoPosId()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
                    } else if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
                    }

                    break;
                case SKIPPED:

                    if (ad.isNoPosId()) {
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    } else if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }

                    break;
                case COMPLETED:

                    // The reward item records the platform, the Unity placement id and this ad
                    // space id; with no placement id, whatever getPos_id returns is stored.
                    ForRewardItem rewardItem = new ForRewardItem();
                    rewardItem.setPlatform(ad.getPlatform().toString());
                    rewardItem.setPlatformPosId(ad.getPos_id());
                    rewardItem.setForPosId(currentAdSpaceId);

                    if (ad.isNoPosId()) {
                        // The reward is reported before the close, so the reward callback fires
                        // while the ad still counts as open.
                        onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    } else if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                        onPlatformUserEarnedReward(currentAdSpaceId, ad, rewardItem);
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
            LogUtil.print(UnityAdsRewardedAd.this.getClass().getSimpleName() + ">> unityAdsError：unityAdsError=" + unityAdsError);
            JSONObject jsonObject = new JSONObject();
            try {
                // Here the code is the string "-1", while load and display put the integer -1.
                jsonObject.put("code", "-1");
                // Only VIDEO_PLAYER_ERROR and SHOW_ERROR reach a callback, as display failures;
                // every other error kind is logged and goes no further.
                switch (unityAdsError) {
                    case FILE_IO_ERROR:
                        jsonObject.put("message", "FILE_IO_ERROR");
                        break;
                    case INTERNAL_ERROR:
                        jsonObject.put("message", "INTERNAL_ERROR");
                        break;
                    case DEVICE_ID_ERROR:
                        jsonObject.put("message", "DEVICE_ID_ERROR");
                        break;
                    case NOT_INITIALIZED:
                        jsonObject.put("message", "NOT_INITIALIZED");
                        break;
                    case INVALID_ARGUMENT:
                        jsonObject.put("message", "INVALID_ARGUMENT");
                        break;
                    case INITIALIZE_FAILED:
                        jsonObject.put("message", "INITIALIZE_FAILED");
                        break;
                    case VIDEO_PLAYER_ERROR:
                        jsonObject.put("message", "VIDEO_PLAYER_ERROR");

                        if (ad.isNoPosId()) {
                            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
                        } else if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
                        }

                        break;
                    case SHOW_ERROR:
                        jsonObject.put("message", "SHOW_ERROR");

                        if (ad.isNoPosId()) {
                            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
                        } else if (ad.getPos_id().equalsIgnoreCase(placementId)) {
                            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
                        }

                        break;
                    case AD_BLOCKER_DETECTED:
                        jsonObject.put("message", "AD_BLOCKER_DETECTED");
                        break;
                    case INIT_SANITY_CHECK_FAIL:
                        jsonObject.put("message", "INIT_SANITY_CHECK_FAIL");
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
