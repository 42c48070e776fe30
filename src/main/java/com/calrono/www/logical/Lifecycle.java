/*
 * Counts live instances of each activity class, keyed by getLocalClassName, through application
 * lifecycle callbacks that otherwise only log. When the count for a class drops below one, the
 * platform ad pool's ad in DISPLAYED state, if there is one, is destroyed with that activity. The
 * counts sit in one static map shared by every registration.
 */
package com.calrono.www.logical;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calrono.www.ads.platformAds.PlatformAdPool;
import com.calrono.www.ads.platformAds.PlatformAdState;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import java.util.HashMap;

public class Lifecycle {
    public static String TAG = "Lifecycle";
    /**
     * Value per class is created count minus destroyed count.
     */
    public static HashMap<String, Integer> activityNums = new HashMap<>();

    /**
     * Each call adds another callback object updating the same map, so calling it twice would
     * count every event twice; initBaseData calls it once per init.
     */
    public static void registerLifecycle(Application mApp) {
        mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityCreated");
                // For example, two MainActivity instances created give a count of 2.
                if (activityNums.containsKey(className)) {
                    int value = activityNums.get(className);
                    activityNums.put(className, ++value);
                } else {
                    activityNums.put(className, 1);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityStarted");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityResumed");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityStopped");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                String className = activity.getLocalClassName();
                LogUtil.i(TAG, className + " >> onActivityDestroyed");
                if (activityNums.containsKey(className)) {
                    int value = activityNums.get(className);
                    activityNums.put(className, --value);
                } else {
                    // A destroy with no matching create records 0, which also triggers the ad
                    // destroy below.
                    activityNums.put(className, 0);
                }
                // 该Activity的最后一个实例销毁时，销毁正在展示的广告
                if (activityNums.get(className) < 1) {
                    try {
                        // The lookup is by state only; the ad found is not matched against this
                        // activity.
                        PlatformBaseAd platformAd = PlatformAdPool.getInstance().getAdByState(PlatformAdState.DISPLAYED);
                        if (platformAd != null) {
                            platformAd.destroy(activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
