// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): what an interstitial and a rewarded
// video share: a load on the main thread unless a test made the placement fail (adnetworks.AdNetworks),
// and one show, whose failure comes as onError with the test's code.
package com.facebook.ads;

import adnetworks.AdNetworks;

abstract class FullScreenAd implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        final Integer error = AdNetworks.loadError(placementId);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                if (invalidated || listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(FullScreenAd.this, new AdError(error, "No fill"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        final Integer error = AdNetworks.showError(placementId);
        if (!loaded || invalidated || error != null) {
            AdNetworks.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(FullScreenAd.this, new AdError(error != null ? error : 7001, "Show failed"));
                }
            });
            return false;
        }
        loaded = false;
        final AdListener shown = listener;
        AdNetworks.showFullScreen(new Runnable() {
            @Override
            public void run() {
                opened(shown);
            }
        }, new Runnable() {
            @Override
            public void run() {
                shown.onAdClicked(FullScreenAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                ended(shown);
            }
        });
        return true;
    }

    abstract void opened(AdListener listener);

    abstract void ended(AdListener listener);

    @Override
    public void destroy() {
        invalidated = true;
        loaded = false;
    }
}
