/*
 * Tries the space's platform entries one at a time in list order: a failure of the current entry
 * starts the next one, and success of the current entry or failure of the last one calls finish.
 */
package com.calrono.www.ads;

import com.calrono.www.ForError;
import com.calrono.www.ads.forAds.AdSpace;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.listeners.AdListenerManager;

public class WaterFallLoad extends BaseLoad {
    public static final String TAG = "WaterFallLoad";


    private WaterFallLoad() {
        super();
    }

    public WaterFallLoad(AdSpace adSpace, int action) {
        super(adSpace, action);
    }

    @Override
    public void start() {
        load(0);
    }

    @Override
    public void onPlatformAdFailedToLoad(String pid, PlatformAdSpace space, ForError error) {
        //当前广告加载失败，继续加载下一个
        if (space.equals(pAdSpace)) {
            // Reached only for the current entry. With three entries, a failure at index 2 gives
            // index 3, and since size 3 is less than 4, the space is finished instead of loading
            // further.
            int index = mAdSpace.getPlatforms().indexOf(space) + 1;
            AdListenerManager.getInstance().removePlatFormListener(space.getPos_id(),this);
            if (mAdSpace.getPlatforms().size() < index + 1) {
                finish(mAdSpace.getPlatforms().get(mAdSpace.getPlatforms().size() - 1));
                return;
            }
            load(index);
        }
    }

    @Override
    public void onPlatformAdLoaded(String pid, PlatformAdSpace space) {
        //当前广告加载成功
        if (space.getPos_id().equals(pAdSpace.getPos_id())) {
            // Matched by pos id, unlike the failure path, which compares whole entries.
            AdListenerManager.getInstance().removePlatFormListener(space.getPos_id(),this);
            finish(space);
        }
    }

}
