/*
 * Drives IronSource demand-only rewarded videos for one ad space, keyed by the space's position
 * id. load() and display() call the SDK with that id and report thrown exceptions as
 * PLATFORM_INTERNAL_ERROR with code -1. Load, open, close, click, reward and failure events arrive
 * through one static listener shared by every instance. isLoaded() asks the SDK for availability
 * directly, so no load state is kept here.
 */
package com.calrono.www.platforms.ironsource;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceRewardedAd extends PlatformBaseAd {

    /**
     * One listener for all rewarded instances; it maps callbacks back to ads through
     * PlatformAdPool using the instance id.
     */
    private static ISDemandOnlyRewardedVideoListener listener = new MyISDemandOnlyRewardedVideoListener();
    public IronSourceRewardedAd(PlatformAdSpace adSpace) {
        super(adSpace);
        // Each construction registers the same object again, so every rewarded space keeps
        // receiving events.
        IronSource.setISDemandOnlyRewardedVideoListener(listener);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isLoaded() {
        // Availability is checked per position id, the same id that was used to load.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(ad.getPos_id());
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    public void load() {
        // the result arrives through MyISDemandOnlyRewardedVideoListener
        try {
            IronSource.loadISDemandOnlyRewardedVideo(ad.getPos_id());
        } catch (Exception e) {
            e.printStackTrace();
            // Code -1 separates an exception thrown by the SDK call from the SDK's own error
            // codes, which arrive through the listener.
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
            // Rewarded videos are started and loaded in demand-only mode only, so an ad without a
            // position id is shown the same way as the one it loaded.
            IronSource.showISDemandOnlyRewardedVideo(ad.getPos_id());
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
     * Nothing is held per instance, so there is nothing to release.
     */
    @Override
    public void destroy(Activity activity) {

    }

}
