/*
 * Callback contract for ad lifecycle events. Every method receives one string message and returns
 * nothing, so implementers can only react to the event.
 */
package com.calrono.www.unity;

public interface UnityForListener {

    //广告加载成功
    void onAdLoaded(String msg);

    //广告加载失败
    void onAdFailedToLoad(String msg);

    //广告已展示
    void onAdDisplayed(String msg);

    //广告展示失败
    void onAdFailedToDisplay(String msg);

    //用户获得奖励
    void onUserEarnedReward(String msg);

    //广告被点击
    void onAdClicked(String msg);

    //广告被关闭
    void onAdClosed(String msg);
}
