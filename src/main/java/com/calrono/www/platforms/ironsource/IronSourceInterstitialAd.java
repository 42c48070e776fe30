/*
 * Drives IronSource demand-only interstitials for one ad space, keyed by the space's position id.
 * load() and display() call the SDK with that id and turn any thrown exception into a failure
 * report with code -1. Ready, open, close, click and SDK failure events arrive through one static
 * listener shared by every instance. isLoaded() asks the SDK directly, so no load state is kept
 * here.
 */
package com.calrono.www.platforms.ironsource;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceInterstitialAd extends PlatformBaseAd {

    /**
     * Shared by all interstitial instances; the listener finds the matching ad in PlatformAdPool
     * by instance id, so one object serves every space.
     */
    private static ISDemandOnlyInterstitialListener listener = new MyISDemandOnlyInterstitialListener();

    public IronSourceInterstitialAd(PlatformAdSpace adSpace) {
        super(adSpace);
        // Registered again on each construction, but it is always the same object, so later
        // instances do not cut off callbacks for earlier ones.
        IronSource.setISDemandOnlyInterstitialListener(listener);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK per position id.
        return IronSource.isISDemandOnlyInterstitialReady(ad.getPos_id());
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    public void load() {
        try {
            IronSource.loadISDemandOnlyInterstitial(ad.getPos_id());
        } catch (Exception e) {
            e.printStackTrace();
            // Code -1 marks an exception thrown by the SDK call itself, as opposed to the SDK
            // error codes the listener reports.
            JSONObject error = null;
            try {
                error = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
        }
    }

    @Override
    public void display(Activity activity) {
        try {
            // Interstitials are started and loaded in demand-only mode only, so an ad without a
            // position id is shown the same way as the one it loaded.
            IronSource.showISDemandOnlyInterstitial(ad.getPos_id());
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject error = null;
            try {
                error = new JSONObject().put("code", -1).put("message", e.getMessage());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(error));
        }
    }

    /**
     * No per-instance resources are held, so there is nothing to release.
     */
    @Override
    public void destroy(Activity activity) {

    }

}
