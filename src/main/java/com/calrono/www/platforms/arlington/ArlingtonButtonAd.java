/*
 * Requests a creative from SELVOTRO for the ad space's position id and, when it arrives, keeps the
 * SDK Ad and copies its image URL onto the framework ad space as the button URL before reporting
 * the load. Exceptions thrown by cacheAd and failures reported through onAdLoadFailed both become
 * a JSON code/message wrapped in PLATFORM_INTERNAL_ERROR. Display, click and close events flow the
 * other way: the framework's onPlatformAd* calls run the base handling and then notify the stored
 * SDK Ad. display is empty and isValid and isLoaded always return false, so this adapter never
 * shows the creative itself.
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
 * Adapter that fetches a button-style creative through SELVOTRO and exposes its image URL on the
 * shared ad space; display itself happens elsewhere.
 */
public class ArlingtonButtonAd extends PlatformBaseAd implements FTAdListener {
    /**
     * SDK ad captured in onAdLoaded; the three onPlatformAd* overrides dereference it, so they
     * depend on a load having succeeded first.
     */
    private Ad ftad;
    public ArlingtonButtonAd(PlatformAdSpace platformAdSpace) {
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
        try {
            // The listener is this object, so the result arrives later through onAdLoaded or
            // onAdLoadFailed; the catch below only covers exceptions thrown during the call
            // itself.
            SELVOTRO.getApi().cacheAd(ad.getPos_id(), "2", this);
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
            // If building the JSON failed, obj is still null and is passed on as the platform
            // message.
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj));
        }
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    protected void display(Activity activity) {

    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void destroy(Activity activity) {

    }

    @Override
    public synchronized void onPlatformAdClosed(String adSpaceId, PlatformAdSpace platformAdSpace) {
        super.onPlatformAdClosed(adSpaceId, platformAdSpace);
        ftad.onClosed();
    }

    @Override
    public synchronized void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace platformAdSpace) {
        super.onPlatformAdDisplayed(adSpaceId, platformAdSpace);
        ftad.onDisplay();
    }

    @Override
    public synchronized void onPlatformAdClicked(String adSpaceId, PlatformAdSpace platformAdSpace) {
        super.onPlatformAdClicked(adSpaceId, platformAdSpace);
        ftad.onClick();
    }

    @Override
    public void onAdLoaded(Ad ftad) {
        this.ftad = ftad;
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
        // Assumes getImg() is non-null; the URL is set before onPlatformAdLoaded so anything
        // reacting to the load already sees it on the ad space.
        ad.setButtonUrl(this.ftad.getImg().getUrl());
        onPlatformAdLoaded(currentAdSpaceId, ad);
    }

    @Override
    public void onAdLoadFailed(String posId, String reason) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoadFailed");
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", "-1");
            obj.put("message",reason);
        }catch (Exception e){
            e.printStackTrace();
        }
        onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj));
    }

    @Override
    public void onAdDisplayed(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdClosed(Ad ad) {

    }
}
