// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): a native ad, whose view is a plain
// placeholder of 320x50 dp: it starts when on screen, and a tap is a click on its call to action.
package com.vungle.warren;

import android.graphics.Color;
import android.view.View;

import adnetworks.PlaceholderBanner;

public class VungleNativeAd {

    private final String placementId;
    private final PlayAdCallback callback;
    private boolean finished;

    VungleNativeAd(String placementId, PlayAdCallback callback) {
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        return new PlaceholderBanner(Vungle.appContext, Color.rgb(0, 200, 83), 320, 50) {
            @Override
            protected void shown() {
                if (!finished) {
                    callback.onAdStart(placementId);
                }
            }

            @Override
            protected void clicked() {
                if (!finished) {
                    callback.onAdEnd(placementId, false, true);
                }
            }
        };
    }

    public void finishDisplayingAd() {
        finished = true;
        Vungle.finished(placementId);
    }
}
