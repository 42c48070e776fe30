/*
 * Operations every platform ad supports, each keyed by the ad space id that triggered it.
 */
package com.calrono.www.platforms;

import android.app.Activity;

public interface IAd {

    void load(String adSpaceId);

    void display(String adSpaceId, Activity activity);

    void hideBanner(String adSpaceId);

    boolean isValid();

    boolean isLoaded();

    void destroy(Activity activity);
}
