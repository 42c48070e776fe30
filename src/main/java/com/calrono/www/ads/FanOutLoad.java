/*
 * Starts every platform entry of the space at once and counts loaded and failed callbacks alike;
 * when the count reaches the number of entries, finish reports on the space as a whole.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.listeners.AdListenerManager;

public class FanOutLoad extends BaseLoad {
    private static final String TAG = "FanOutLoad";

    private FanOutLoad() {
        super();
    }

    public FanOutLoad(AdSpace adSpace, int action) {
        super(adSpace, action);
    }

    /**
     * Synchronized on this load, so a second start on the same object waits, including through any
     * sleep inside load.
     */
    @Override
    public synchronized void start() {
        if (mAdSpace.getPlatforms() == null || mAdSpace.getPlatforms().isEmpty()) {
            finish(null);
            return;
        }
        for (int i = 0; i < mAdSpace.getPlatforms().size(); i++) {
            load(i);
        }
    }

    @Override
    public void onPlatformAdFailedToLoad(String pid, PlatformAdSpace space, ForError error) {
        // With three entries, two failing and one loading, the third callback finishes the space,
        // which reports loaded if any entry is available.
        loadCount++;
        if (isAllPlatformFinished()) {
            finish(space);
        }
        // Writes the callback's entry back at the position indexOf finds, then stops listening on
        // its pos id.
        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(space), space);
        AdListenerManager.getInstance().removePlatFormListener(space.getPos_id(),this);
    }

    @Override
    public void onPlatformAdLoaded(String pid, PlatformAdSpace space) {
        loadCount++;
        if (isAllPlatformFinished()) {
            finish(space);
        }
        mAdSpace.getPlatforms().set(mAdSpace.getPlatforms().indexOf(space), space);
        AdListenerManager.getInstance().removePlatFormListener(space.getPos_id(),this);
    }

}
