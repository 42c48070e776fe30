/*
 * Loads a native ad through SELVOTRO and, on success, copies the icon, id, title, images and
 * videos of its native payload into a new framework NativeAd attached to the ad space before
 * reporting the load. A response with no native payload is reported as a failure with a fixed
 * message, as are SDK failures and exceptions thrown by cacheAd, each as a JSON code/message
 * wrapped in PLATFORM_INTERNAL_ERROR. The framework's display, click and close notifications run
 * the base handling and then call back into the stored SDK Ad. Nothing is rendered here: display
 * is empty and isValid and isLoaded always return false.
 */
package com.calrono.www.platforms.arlington;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.NativeAd;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.selvotro.www.SELVOTRO;
import com.selvotro.www.logical.FTAdListener;
import com.selvotro.www.models.Ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that loads a native ad through SELVOTRO and copies its fields into a framework NativeAd.
 */
public class ArlingtonNativeAd extends PlatformBaseAd implements FTAdListener {
    /**
     * Set in onAdLoaded even when the native payload is missing; the onPlatformAd* overrides
     * dereference it, so they need onAdLoaded to have run first.
     */
    private Ad ftad;
    public ArlingtonNativeAd(PlatformAdSpace platformAdSpace) {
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
            // Asynchronous: results come back through onAdLoaded or onAdLoadFailed on this
            // listener; the catch handles only exceptions thrown by the call itself.
            SELVOTRO.getApi().cacheAd(ad.getPos_id(), "5", this);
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
    public void onAdLoaded(Ad ad) {
        // Here the parameter ad is the SDK's Ad, while this.ad is the framework ad space that both
        // outcomes below report.
        this.ftad = ad;
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
        // An SDK Ad without a native payload has nothing to copy, so it is treated as a failed
        // load rather than an empty success.
        if (ad.getNativead() == null) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoadFailed");
            JSONObject obj = new JSONObject();
            try {
                obj.put("code","-1");
                obj.put("message","No FTAD Native Ad.");
            }catch (Exception e){
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, this.ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(obj));
        }   else {
            // Only these five fields reach the framework object; anything else on the SDK payload
            // stays reachable only through ftad.
            NativeAd nativeAd = new NativeAd();
            nativeAd.setIcon(ad.getNativead().getIcon());
            nativeAd.setId(ad.getNativead().getId());
            nativeAd.setTitle(ad.getNativead().getTitle());
            nativeAd.setImgs(ad.getNativead().getImgs());
            nativeAd.setVideos(ad.getNativead().getVideos());
            // Attached before onPlatformAdLoaded so anything reacting to the load finds the
            // populated NativeAd on the ad space.
            this.ad.setNativeAd(nativeAd);
            onPlatformAdLoaded(currentAdSpaceId, this.ad);
        }
    }

    @Override
    public void onAdLoadFailed(String posId, String reason) {
        LogUtil.print(getClass().getSimpleName() + ">> onAdLoadFailed");
        JSONObject obj = new JSONObject();
        try {
            obj.put("code","-1");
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
