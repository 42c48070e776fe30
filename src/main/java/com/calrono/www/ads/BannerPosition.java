/*
 * Gives each banner position its own wrap-content FrameLayout params, whose gravity pins the
 * banner to the top or bottom, centred horizontally.
 */
package com.calrono.www.ads;

import android.view.Gravity;
import android.widget.FrameLayout;

public enum BannerPosition {
    TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL), BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
    );
    private BannerPosition(int p) {
        params.topMargin = 0;
        params.gravity = p;
    }
    /**
     * Returns the same params object on every call, so changes made to it persist.
     */
    public FrameLayout.LayoutParams getValue(){
        return params;
    }
}
