package com.calrono.www.listeners;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.platforms.ForRewardItem;

/**
 * Per-platform callbacks; each names the platform and its ad space so results can be tied back to
 * one source.
 */
public interface PlatformAdListener {

    /**
     * Call back when platform ad load successfully.
     *
     * @param platform
     * @param platformAdSpace
     */
    void onPlatformAdLoaded(String platform, PlatformAdSpace platformAdSpace);

    /**
     * Call back when platform ad failed to load.
     *
     * @param platform
     * @param platformAdSpace
     */
    void onPlatformAdFailedToLoad(String platform, PlatformAdSpace platformAdSpace, ForError forError);

    /**
     * Call back when platform ad displayed.
     *
     * @param platform
     * @param platformAdSpace
     */
    void onPlatformAdDisplayed(String platform, PlatformAdSpace platformAdSpace);

    /**
     * Call back when platform ad failed to display.
     *
     * @param platform
     * @param platformAdSpace
     */
    void onPlatformAdFailedToDisplay(String platform, PlatformAdSpace platformAdSpace, ForError forError);

    /**
     * Call back when platform ad clicked.
     *
     * @param platform
     * @param platformAdSpace
     */
    void onPlatformAdClicked(String platform, PlatformAdSpace platformAdSpace);

    /**
     * Call back when platform ad closed.
     *
     * @param platform
     * @param platformAdSpace
     */
    void onPlatformAdClosed(String platform, PlatformAdSpace platformAdSpace);

    /**
     * Call back when platform video ad finished playing video and was rewarded.
     *
     * @param platform
     * @param platformAdSpace
     * @param forRewardItem
     */
    void onPlatformUserEarnedReward(String platform, PlatformAdSpace platformAdSpace, ForRewardItem forRewardItem);

}
