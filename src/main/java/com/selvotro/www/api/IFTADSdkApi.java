package com.selvotro.www.api;

import com.selvotro.www.logical.FTAdListener;

/**
 * Entry points for caching and showing ads by ad space; cached state is queried per ad space id.
 */
public interface IFTADSdkApi {

    /**
     * Cache Ad
     * @param adspace_id        ad space id
     * @param adspace_name      ad space name
     */
    public void cacheAd(String adspace_id, String adspace_name);

    /**
     * Cache Ad
     * @param adspace_id        ad space id
     * @param adspace_name      ad space name
     * @param adListener        listener for the ad events
     */
    public void cacheAd(String adspace_id, String adspace_name, FTAdListener adListener);

    /**
     * Show Ad
     * @param adspace_id        ad space id
     * @param adspace_name      ad space name
     */
    public void showAd(String adspace_id, String adspace_name);

    /**
     * Add Ad Listener
     * @param adListener        listener for the ad events
     */
    public void addAdListener(FTAdListener adListener);   // 实现监听广告的行为

    /**
     * Whether the ad of the ad space is cached
     * @param adsspace_id        ad space id
     * @return true if cached
     */
    public boolean isCached(String adsspace_id);  //判断广告是否缓存成功
}
