/*
 * Callback contract for an ad's lifecycle: load, display, click and close, with each failure
 * carrying a ForError, plus notice of an earned reward.
 */
package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.ForAd;
import com.calrono.www.platforms.ForRewardItem;

public interface ForAdListener {

    void onAdLoaded(ForAd forAd);

    void onAdFailedToLoad(ForAd forAd, ForError forError);

    void onAdDisplayed(ForAd forAd);

    void onAdFailedToDisplay(ForAd forAd, ForError forError);

    void onAdClicked(ForAd forAd);

    void onAdClosed(ForAd forAd);

    void onUserEarnedReward(ForRewardItem forRewardItem);

}
