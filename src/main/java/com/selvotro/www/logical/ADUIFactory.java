/*
 * Picks the on-screen view for an ad. The factory is a lazily created singleton. getADUI returns
 * an image interstitial when the ad has an image, otherwise a video interstitial, and null when it
 * has neither or the ad is null.
 */
package com.selvotro.www.logical;

import android.app.Activity;

import com.selvotro.www.models.Ad;
import com.selvotro.www.ui.ADUI;
import com.selvotro.www.ui.InterstitialAdImg;
import com.selvotro.www.ui.InterstitialAdVideo;

public class ADUIFactory {

    private static ADUIFactory aduiFactory = null;

    private ADUIFactory() {
    }

    /**
     * Lazy creation with no locking; the first caller creates the instance and later calls reuse
     * it.
     */
    public static ADUIFactory getInstance() {
        if (aduiFactory == null) {
            aduiFactory = new ADUIFactory();
        }
        return aduiFactory;
    }

    public ADUI getADUI(Activity context, Ad ad) {
        if (ad == null) {
            return null;
        }
        ADUI adui = null;
        if (ad.hasImage()) {
            adui = new InterstitialAdImg(context).setAd(ad);
        } else if (ad.hasVideo()) {
            adui = new InterstitialAdVideo(context).setAd(ad);
        }

        return adui;
    }

}
