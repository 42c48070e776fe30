/*
 * Caches and shows a full-screen ad through SELVOTRO, addressing it by the framework ad space's
 * position id in every SDK call. load asks the SDK to cache it with this object as listener,
 * isLoaded asks whether that position is cached, and display asks the SDK to show it. SDK
 * callbacks are relayed one-to-one to the framework's onPlatformAd* methods, always passing the
 * adapter's own ad space rather than the SDK Ad argument. Synchronous exceptions and SDK load
 * failures become a JSON code/message wrapped in PLATFORM_INTERNAL_ERROR.
 */
package com.calrono.www.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.selvotro.www.SELVOTRO;
import com.selvotro.www.logical.FTAdListener;
import com.selvotro.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for a full-screen ad: SELVOTRO caches and shows it, and its callbacks are relayed to the
 * framework.
 */
public class ArlingtonInterstitialAd extends PlatformBaseAd implements FTAdListener {

    public ArlingtonInterstitialAd(PlatformAdSpace platformAdSpace) {
        super(platformAdSpace);
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    @Override
    public void load() {
        // Without an ad space there is no position id, so nothing is requested and no callback is
        // raised.
        if (ad == null) return;
        try {
            SELVOTRO.getApi().cacheAd(ad.getPos_id(), "0", this);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = null;
            try {
                obj = new JSONObject()
                        .put("code", -1)
                        .put("message",e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj));
        }
    }

    @Override
    public boolean isValid() {
        // Reports valid unconditionally; readiness is checked separately through isLoaded.
        return true;
    }

    @Override
    public void display(Activity activity) {
        if (ad == null) return;
        try {
            // An exception thrown while showing is reported through the load-failure path, since
            // the handler below calls onPlatformAdFailedToLoad.
            SELVOTRO.getApi().showAd(ad.getPos_id(), "0");
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject obj = null;
            try {
                obj = new JSONObject()
                        .put("code", -1)
                        .put("message",e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj));
        }
    }

    @Override
    public boolean isLoaded() {
        if (ad == null) return false;
        // Readiness is the SDK's cache state for this position, not a flag kept by the adapter.
        return SELVOTRO.getApi().isCached(ad.getPos_id());
    }

    @Override
    public void destroy(Activity activity) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
        // this.ad is the framework ad space; the parameter of the same name is the SDK's Ad and is
        // not used.
        onPlatformAdLoaded(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdLoadFailed(String posId, String reason) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoadFailed");
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoadFailed>>\n" + reason);
        JSONObject obj = new JSONObject();
        try {
            // Failures from this SDK callback carry code "-102", unlike the -1 used for exceptions
            // thrown in load and display, so the two sources can be told apart in the platform
            // message.
            obj.put("code", "-102");
            obj.put("message",reason);
        }catch (Exception e){
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj));
    }

    @Override
    public void onAdDisplayed(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdDisplayed");
        onPlatformAdDisplayed(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
        onPlatformAdClicked(currentAdSpaceId, this.ad);
    }

    @Override
    public void onAdClosed(Ad ad) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdClosed");
        onPlatformAdClosed(currentAdSpaceId, this.ad);
    }
}
