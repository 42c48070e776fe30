/*
 * Wraps one AdColony interstitial for a PlatformAdSpace. If AdColonyManager has configured the
 * SDK, load() requests an ad for the space's zone; otherwise it queues itself on the manager's
 * needLoadAds, which the manager replays after configuring. The inner listener stores the filled
 * interstitial and forwards load, fail, open, close and click events to the base class callbacks
 * under currentAdSpaceId. display() shows the ad only while one is held and unexpired.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyInterstitialAd extends PlatformBaseAd {
    AdColonyInterstitial adColonyInterstitial;
    boolean isLoaded;
    public AdColonyInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * True only between a fill and either expiry or an onExpiring callback that drops the
     * reference.
     */
    @Override
    public boolean isLoaded() {
        return adColonyInterstitial!=null&&!adColonyInterstitial.isExpired();
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        // Before the manager has configured AdColony, the request waits on its queue and is
        // reissued from there; each call here adds one entry.
        if(AdColonyManager.getInstance().isInit()) {
            // Each request gets its own new listener.
            AdColony.requestInterstitial(ad.getPos_id(), new MyAdColonyInterstitialListener());
        }else{
            AdColonyManager.getInstance().needLoadAds.add(this);
        }
    }

    @Override
    public void display(Activity activity) {
        // Does nothing when no unexpired ad is held.
        if(isValid()){
            adColonyInterstitial.show();
        }
    }

    @Override
    public void destroy(Activity activity) {
        if(adColonyInterstitial!=null){
            adColonyInterstitial.destroy();
        }
    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }
    class MyAdColonyInterstitialListener extends AdColonyInterstitialListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            // The parameter shadows the field, so the outer instance is named; ad here is still
            // the outer PlatformAdSpace.
            AdColonyInterstitialAd.this.adColonyInterstitial = adColonyInterstitial;
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            JSONObject jsonObject=new JSONObject();
            // No detail from the SDK is passed on; the error carries an empty JSON object.
            onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            // The ad parameter shadows the outer field, hence the qualified
            // AdColonyInterstitialAd.this.ad.
            onPlatformAdDisplayed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }
        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);

            onPlatformAdClosed(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }

        @Override
        public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
            LogUtil.print(getClass().getSimpleName() + ">> onIAPEvent");
            super.onIAPEvent(ad, product_id, engagement_type);
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onExpiring");
            super.onExpiring(ad);
            // This is the outer field; dropping it makes isLoaded() false, so display() stays a
            // no-op until a new fill.
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
                adColonyInterstitial = null;
            }
        }

        @Override
        public void onLeftApplication(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLeftApplication");
            super.onLeftApplication(ad);
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClicked");
            super.onClicked(ad);
            onPlatformAdClicked(currentAdSpaceId, AdColonyInterstitialAd.this.ad);
        }
    }
}
