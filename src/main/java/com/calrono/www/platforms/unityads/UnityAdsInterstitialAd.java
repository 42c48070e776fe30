/*
 * Wraps a Unity Ads full-screen placement: load only checks whether the SDK already has the
 * placement ready, display asks the SDK to show it, and the outcome of a show comes back through
 * the inner listener. That listener is registered with the fan-out listener in UnityAdsManager,
 * which relays every SDK event to all registered listeners. For that reason each callback here
 * filters events by the ad space's pos id before reporting. When the ad space has no pos id, the
 * SDK's default placement is used and every event is taken as this ad's. destroy unregisters the
 * listener unless the ad is on screen, and display registers it again.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityAdsInterstitialAd extends PlatformBaseAd {

    /**
     * One listener per instance, so adding and removing it affects only this ad.
     */
    private MyListener listener = new MyListener();

    public UnityAdsInterstitialAd(PlatformAdSpace ad){
        // The manager's unityAdListener is created in UnityAdsManager.init, so init must have run
        // before an instance is built.
        super(ad);
        // Each instance registers its own listener; destroy removes it, and display adds it again.
        UnityAdsManager.getInstance().unityAdListener.addListener(listener);
    }

    @Override
    public boolean isLoaded() {
        // Without a pos id, readiness of the SDK's default placement stands for this ad.
        if(ad.isNoPosId()) {
            return UnityAds.isReady();
        }else{
            return UnityAds.isReady(ad.getPos_id());
        }
    }

    @Override
    public void load() {
        try {
            UnityAds.PlacementState placementState;
            if(ad.isNoPosId()) {
                placementState = UnityAds.getPlacementState();
            }else{
                placementState = UnityAds.getPlacementState(ad.getPos_id());
            }
            // No request is made here; the state is only read. A WAITING state gets a single 3 s
            // sleep on the calling thread, and then readiness is checked once.
            if(UnityAds.PlacementState.WAITING == placementState){
                Thread.sleep(3000);
            }

            if(isLoaded()){
                onPlatformAdLoaded(currentAdSpaceId,ad);
            }else{
                // The state is read again after the wait so that the failure message reflects it,
                // for example still WAITING.
                if (ad.isNoPosId()) {
                    placementState = UnityAds.getPlacementState();
                } else {
                    placementState = UnityAds.getPlacementState(ad.getPos_id());
                }
                JSONObject object = new JSONObject();
                // put stores the PlacementState enum itself as the message value.
                object.put("message",placementState);
                onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, becomes a load failure with code -1
            // and the exception's text.
            e.printStackTrace();
            JSONObject object = null;
            try {
                object = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // A destroyed ad that is shown again listens again (a listener is added only once).
            UnityAdsManager.getInstance().unityAdListener.addListener(listener);
            // Shows on ApplicationContext.mActivity rather than on the activity passed in; success
            // is reported later from onUnityAdsStart, not here.
            if(ad.isNoPosId()) {
                UnityAds.show(ApplicationContext.mActivity);
            }else{
                UnityAds.show(ApplicationContext.mActivity, ad.getPos_id());
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject object = null;
            try {
                object = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            // Only a throw from show itself lands here; failures during playback arrive through
            // the listener.
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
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
        return true;
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    /**
     * Every SDK event reaches every registered instance, so each handler ignores placements that
     * do not match this ad's pos id, compared without regard to case.
     */
    class MyListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsReady：placementId=" + placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if(ad.isNoPosId()) {
                onPlatformAdDisplayed(currentAdSpaceId,ad);
            }else{
                if(ad.getPos_id().equalsIgnoreCase(placementId)){
                    onPlatformAdDisplayed(currentAdSpaceId,ad);
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            LogUtil.print(getClass().getSimpleName() + ">> onUnityAdsFinish：finishState=" + finishState);
            // ERROR ends as a display failure; any other finish state, such as a skip or a
            // completed view, counts as a close.
            switch (finishState) {
                case ERROR:
                    // Something went wrong
                    if(ad.isNoPosId()) {
                        onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR);
                    }else{
                        if(ad.getPos_id().equalsIgnoreCase(placementId)){
                            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR);
                        }
                    }
                    break;
                default:
                    if(ad.isNoPosId()) {
                        onPlatformAdClosed(currentAdSpaceId,ad);
                    }else{
                        if(ad.getPos_id().equalsIgnoreCase(placementId)){
                            onPlatformAdClosed(currentAdSpaceId,ad);
                        }
                    }
                    break;
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            JSONObject object = new JSONObject();
            try {
                object.put("code","-1");
                // Only SHOW_ERROR and VIDEO_PLAYER_ERROR report to the base class; the other cases
                // only name the error in object.
                switch (unityAdsError) {
                    case NOT_INITIALIZED:
                        object.put("message","NOT_INITIALIZED");
                        break;
                    case INITIALIZE_FAILED:
                        object.put("message","INITIALIZE_FAILED");
                        break;
                    case INTERNAL_ERROR:
                        object.put("message","INTERNAL_ERROR");
                        break;
                    case INVALID_ARGUMENT:
                        object.put("message","INVALID_ARGUMENT");
                        break;
                    case DEVICE_ID_ERROR:
                        object.put("message","DEVICE_ID_ERROR");
                        break;
                    case SHOW_ERROR:
                        object.put("message","SHOW_ERROR");
                        // With no pos id, any show error is taken as this ad's.
                        if(ad.isNoPosId()) {
                            onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR);
                        }else{
                            if(ad.getPos_id().equalsIgnoreCase(message)){
                                onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR);
                            }
                        }
                        break;
                    case VIDEO_PLAYER_ERROR:
                        object.put("message","VIDEO_PLAYER_ERROR");
                        if(ad.isNoPosId()) {
                            onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
                        }else{
                            if(ad.getPos_id().equalsIgnoreCase(message)){
                                onPlatformAdFailedToDisplay(currentAdSpaceId,ad, ForError.PLATFORM_INTERNAL_ERROR);
                            }
                        }
                        break;
                    case INIT_SANITY_CHECK_FAIL:
                        object.put("message","INIT_SANITY_CHECK_FAIL");
                        break;
                    case FILE_IO_ERROR:
                        object.put("message","FILE_IO_ERROR");
                        break;
                    case AD_BLOCKER_DETECTED:
                        object.put("message","AD_BLOCKER_DETECTED");
                        break;
                    default:
                        break;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
