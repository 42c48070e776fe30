/*
 * Loads and shows an AppLovin interstitial for one ad space. The constructor builds one dialog and
 * gets the SDK's ad service. load registers this object as the dialog's listeners and, on the UI
 * thread, asks the ad service for the next ad, either by interstitial size or by the space's zone
 * id. adReceived stores the ad in currentAd, which isLoaded, isValid and display all read: display
 * renders that stored ad through the dialog, and adHidden or a failed load clear it. destroy,
 * pause and resume do nothing here.
 */
package com.calrono.www.platforms.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;

import org.json.JSONObject;

public class ApplovinInterstitialAd extends PlatformBaseAd implements AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener, AppLovinAdLoadListener {

    /**
     * Ad service that loading goes through instead of the dialog; results come back to this object
     * as its load listener.
     */
    private AppLovinAdService loadedAdService;

    /**
     * Dialog that renders a stored ad; its click, display, playback and load listeners are set on
     * each load.
     */
    private AppLovinInterstitialAdDialog interstitialAd;
    /**
     * Ad from the last successful load, or null; whether it is set alone decides isLoaded and
     * isValid.
     */
    private AppLovinAd currentAd;

    public ApplovinInterstitialAd(PlatformAdSpace ad) {
        super(ad);
        // Both the dialog and the service come from the SDK instance for
        // ApplicationContext.mActivity as it stands when this object is built.
        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(ApplicationContext.mActivity), ApplicationContext.mActivity);
        loadedAdService = AppLovinSdk.getInstance(ApplicationContext.mActivity).getAdService();
    }

    @Override
    public boolean isLoaded() {
        return currentAd != null;
    }

    @Override
    public void load() {
        // Listeners are set before the request is posted, so callbacks for this load already find
        // them.
        interstitialAd.setAdClickListener(this);
        interstitialAd.setAdDisplayListener(this);
        interstitialAd.setAdVideoPlaybackListener(this);
        interstitialAd.setAdLoadListener(this);
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no placement id the request asks by interstitial size; otherwise the pos id
                // is sent as the zone id.
                if (ad.isNoPosId()) {
                    loadedAdService.loadNextAd(AppLovinAdSize.INTERSTITIAL, ApplovinInterstitialAd.this);
                } else {
                    loadedAdService.loadNextAdForZoneId(ad.getPos_id(), ApplovinInterstitialAd.this);
                }
            }
        });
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
    public void display(Activity activity) {
        try {
            // Showing needs a stored ad; with none, display does nothing and reports nothing.
            if (currentAd != null) {
                interstitialAd.showAndRender(currentAd);
            }
        } catch (Exception e) {
            // A rendering exception is only logged, so no failure callback is sent for it.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        onPlatformAdClicked(currentAdSpaceId, ad);
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        onPlatformAdDisplayed(currentAdSpaceId, ad);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        onPlatformAdClosed(currentAdSpaceId, ad);
        // The close is always reported, but currentAd is cleared only when the hidden ad's zone id
        // matches it, case-insensitively; ads loaded by size have none, and match each other.
        if (currentAd == null || !String.valueOf(appLovinAd.getZoneId()).equalsIgnoreCase(String.valueOf(currentAd.getZoneId()))) return;
        currentAd = null;
    }

    /**
     * Playback start and end are not used for interstitials.
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {

    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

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
        // A failed load drops any ad stored earlier, so isLoaded turns false before the failure is
        // reported.
        currentAd = null;
        JSONObject bundle = new JSONObject();
        try {
            // The code is always put and a message only for listed codes; for example -7 gives
            // code -7 with INVALID_ZONE., and an unlisted code goes alone.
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
        // All load failures are reported as PLATFORM_INTERNAL_ERROR with the bundle attached.
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(bundle));
    }
}
