/*
 * Wraps a Vungle placement as an interstitial. load asks the SDK to fetch the placement, or queues
 * this ad on VungleManager until initialization finishes, and the load callback then reports
 * loaded or failed. display plays the ad only when the SDK says it can; the play callback reports
 * displayed on start, then clicked if the call to action was used, then closed. Readiness is never
 * stored here: isLoaded asks the SDK each time.
 */
package com.calrono.www.platforms.vungle;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.json.JSONObject;

public class VungleInterstitialAd extends PlatformBaseAd {

    private MyLoadListener loadListener = new MyLoadListener();

    private MyDisplayListener displayListener = new MyDisplayListener();

    public VungleInterstitialAd(PlatformAdSpace placement) {
        super(placement);
    }

    @Override
    public boolean isLoaded() {
        return Vungle.isInitialized() && Vungle.canPlayAd(ad.getPos_id());
    }

    @Override
    public void load() {
        if (Vungle.isInitialized()) {
            // The result arrives on loadListener, which turns it into the loaded or failed
            // callback.
            Vungle.loadAd(ad.getPos_id(), loadListener);
        } else {
            // queued until the SDK finishes initializing
            VungleManager.getInstance().needLoadAds.add(this);
            LogUtil.sendMessageReceiver("vungle not intialized. wait...");
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // When the ad cannot be played, display returns without any callback.
            if (Vungle.isInitialized() && Vungle.canPlayAd(ad.getPos_id())) {
                // Passing null as the ad config plays the ad with the SDK's default settings.
                Vungle.playAd(ad.getPos_id(), null, displayListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", "-1");
                jsonObject.put("message", e.getMessage());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    @Override
    public void destroy(Activity activity) {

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

    class MyLoadListener implements LoadAdCallback {

        @Override
        public void onAdLoad(String placementId) {
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            JSONObject jsonObject = new JSONObject();
            try {
                // A throwable that is not a VungleException throws here and is caught, so the
                // failure still goes out with an empty message object.
                VungleException vungleException = (VungleException) throwable;
                jsonObject.put("code", vungleException.getExceptionCode());
                jsonObject.put("message", vungleException.getLocalizedMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

    class MyDisplayListener implements PlayAdCallback {

        @Override
        public void onAdStart(String placementId) {
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
            LogUtil.print("Vungle onAdEnd");
            LogUtil.print("Vungle isCTAClicked= " + isCTAClicked);

            // A click is reported before the close, and the close is reported whether or not the
            // ad was completed.
            if (isCTAClicked) {
                onPlatformAdClicked(currentAdSpaceId, ad);
            }

            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        @Override
        public void onError(String placementId, Throwable throwable) {
            JSONObject jsonObject = new JSONObject();
            try {
                VungleException vungleException = (VungleException) throwable;
                jsonObject.put("code", vungleException.getExceptionCode());
                jsonObject.put("message", vungleException.getLocalizedMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }
    }

}
