/*
 * Singleton ForAdListener whose callbacks are all empty, so registering it ignores every ad event.
 * The private constructor and holder class leave getInstance() as the only way to obtain it. The
 * JVM creates the instance on the first call, and class initialization keeps that creation
 * thread-safe.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.platforms.ForRewardItem;

public class MyForListener implements ForAdListener {
    private MyForListener() {
    }

    private static class MyAdListenerHolder{
        private final static MyForListener INSTANCE = new MyForListener();
    }

    public static final MyForListener getInstance(){
        return MyAdListenerHolder.INSTANCE;
    }

    @Override
    public void onAdLoaded(ForAd forAd) {


    }

    @Override
    public void onAdFailedToLoad(ForAd forAd, ForError forError) {

    }

    @Override
    public void onAdDisplayed(ForAd forAd) {


    }

    @Override
    public void onAdFailedToDisplay(ForAd forAd, ForError forError) {

    }

    @Override
    public void onAdClicked(ForAd forAd) {

    }

    @Override
    public void onAdClosed(ForAd forAd) {

    }

    @Override
    public void onUserEarnedReward(ForRewardItem forRewardItem) {

    }
}
