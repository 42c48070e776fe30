/*
 * Loads one platform entry, chosen by index, under the SINGLE_LOAD action; its callbacks only
 * clear the space's loading flag and never call finish.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.logical.ResponseHandleTag;

public class SingleLoad extends BaseLoad {
    public static final String TAG = "WaterFallLoad";
    int startIndex;

    private SingleLoad() {
        super();
    }

    /**
     * startIndex must be a valid index into the space's platform list.
     */
    public SingleLoad(AdSpace adSpace, int startIndex) {
        super(adSpace, ResponseHandleTag.SINGLE_LOAD);
        this.startIndex = startIndex;
    }

    @Override
    public void start() {
        load(startIndex);
    }

    @Override
    public void onPlatformAdFailedToLoad(String pid, PlatformAdSpace space, ForError error) {
        // The null check covers the no-argument constructor, which leaves mAdSpace unset.
        if (mAdSpace != null) {
            mAdSpace.setIsloading(false);
        }
    }

    @Override
    public void onPlatformAdLoaded(String pid, PlatformAdSpace space) {
        if (mAdSpace != null) {
            mAdSpace.setIsloading(false);
        }
    }
}
