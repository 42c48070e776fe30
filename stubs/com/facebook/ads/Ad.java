// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): an ad.
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
