package com.selvotro.www.api;

import com.selvotro.www.logical.FTAdListener;

/**
 * Entry points for caching and showing ads by ad space; cached state is queried per ad space id.
 */
public interface IFTADSdkApi {

    /**
     * Cache Ad
     * @param adspace_id        ad space id
     * @param adType            ad type
     */
    public void cacheAd(String adspace_id, String adType);

    /**
     * Cache Ad
     * @param adspace_id        ad space id
     * @param adType            ad type
     * @param adListener        listener for the ad events
     */
    public void cacheAd(String adspace_id, String adType, FTAdListener adListener);

    /**
     * Show Ad
     * @param adspace_id        ad space id
     * @param adType            ad type
     */
    public void showAd(String adspace_id, String adType);

    /**
     * Add Ad Listener
     * @param adListener        listener for the ad events
     */
    public void addAdListener(FTAdListener adListener);   // 实现监听广告的行为

    /**
     * Whether the ad of the ad space is cached
     * @param adspace_id         ad space id
     * @return true if cached
     */
    public boolean isCached(String adspace_id);  //判断广告是否缓存成功
}
