/*
 * Keeps the placement id and the shared ForAdPool instance for each IAd subclass; the pool is
 * fetched once at construction.
 */
package com.calrono.www;

import com.calrono.www.ads.forAds.ForAdPool;
import com.calrono.www.platforms.IAd;

public abstract class BaseAd implements IAd {
    String placementId;
    ForAdPool forAdPool;
    public BaseAd(String placementId){
        this.placementId = placementId;
        forAdPool = ForAdPool.getInstance();
    }
}
