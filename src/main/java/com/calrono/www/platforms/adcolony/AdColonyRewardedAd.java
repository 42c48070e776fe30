/*
 * Wraps one AdColony rewarded video for a PlatformAdSpace and works like the interstitial wrapper.
 * load() requests an ad for the space's zone once AdColonyManager has configured the SDK, or else
 * queues itself for the manager to replay; display() shows the ad while it is held and unexpired.
 * One listener object handles both the request callbacks and AdColony's reward callback. It is
 * created and registered in the constructor and reused for every request, and each successful
 * reward becomes a ForRewardItem passed to the base class.
 */
package com.calrono.www.platforms.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

public class AdColonyRewardedAd extends PlatformBaseAd {
    AdColonyAdOptions options;
    MyAdColonyRewardListener listener;
    AdColonyInterstitial adColonyInterstitial;
    public AdColonyRewardedAd(PlatformAdSpace ad) {
        super(ad);
        // Options and listener are built once and reused by every load().
        options=new AdColonyAdOptions();
        listener=new MyAdColonyRewardListener();
        // Registered at construction, before any request, so a reward for an ad shown later can
        // reach this listener.
        AdColony.setRewardListener(listener);
    }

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
        // Before configuration the ad waits on the manager's queue and is reissued from there.
        if(AdColonyManager.getInstance().isInit()) {
            // The same listener receives every fill, so each new fill replaces the stored
            // interstitial.
            AdColony.requestInterstitial(ad.getPos_id(), listener, options);
        }else{
            AdColonyManager.getInstance().needLoadAds.add(this);
        }
    }

    @Override
    public void display(Activity activity) {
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

    class MyAdColonyRewardListener extends AdColonyInterstitialListener implements AdColonyRewardListener {

        @Override
        public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestFilled");
            // The parameter shadows the field, so the outer instance is named; ad still means the
            // outer PlatformAdSpace.
            AdColonyRewardedAd.this.adColonyInterstitial = adColonyInterstitial;
            onPlatformAdLoaded(currentAdSpaceId, ad);

        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            LogUtil.print(getClass().getSimpleName() + ">> onRequestNotFilled");
            super.onRequestNotFilled(zone);
            JSONObject object=new JSONObject();
            // The failure carries an empty JSON object rather than detail from the SDK.
            onPlatformAdFailedToLoad(currentAdSpaceId,ad,ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(object));
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onOpened");
            super.onOpened(ad);
            onPlatformAdDisplayed(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onClosed");
            super.onClosed(ad);

            onPlatformAdClosed(currentAdSpaceId, AdColonyRewardedAd.this.ad);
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
            // This is the outer field; once it is dropped, isLoaded() is false and display() does
            // nothing until the next fill.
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
            onPlatformAdClicked(currentAdSpaceId, AdColonyRewardedAd.this.ad);
        }

        @Override
        public void onReward(AdColonyReward reward) {
            LogUtil.print(getClass().getSimpleName() + ">> onReward");
            // An unsuccessful reward (e.g. the video was skipped) earns nothing.
            if (!reward.success()) {
                return;
            }
            // Here ad is the outer PlatformAdSpace, since the parameter is named reward. The
            // amount is stored as text, so an amount of 5 becomes "5", and the reward's zone id
            // becomes the platform position id.
            ForRewardItem item=new ForRewardItem();
            item.setForPosId(currentAdSpaceId);
            item.setPlatform(ad.getPlatform().toString());
            item.setPlatformPosId(reward.getZoneID());
            item.setRewardType(reward.getRewardName());
            item.setRewardAmount(reward.getRewardAmount()+"");
            onPlatformUserEarnedReward(currentAdSpaceId,ad,item);
        }
    }


}
