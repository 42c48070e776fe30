/*
 * Loads and shows an AdMob interstitial for one platform ad space, making its SDK calls on the UI
 * thread. load() replaces the InterstitialAd with a new one and starts a request with
 * AdmobManager's shared request. display() shows the ad. isLoaded() and isValid() check readiness
 * on the UI thread and block the caller until that check finishes. MyAdmobListener maps SDK
 * callbacks to the base class's onPlatformAd* events and reports an opened ad as displayed.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class AdmobInterstitialAd extends PlatformBaseAd {

    /**
     * Replaced on every load(); null until the first load runs on the UI thread.
     */
    private InterstitialAd mInterstitialAd;

    public AdmobInterstitialAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * Written on the UI thread, then read by the caller that waits on the latch in isLoaded().
     */
    boolean isLoaded;

    @Override
    public boolean isLoaded() {
        // The latch makes this call synchronous: the caller waits until the UI-thread check has
        // stored its result.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before any load, readiness is false rather than a call on a null object.
                if (mInterstitialAd == null) {
                    isLoaded = false;
                } else {
                    isLoaded = mInterstitialAd.isLoaded();
                }
                countDownLatch.countDown();
            }
        });
        try {
            // If the wait is interrupted, it ends early and whatever value the field last held is
            // returned.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return isLoaded;
    }

    @Override
    public boolean isValid() {
        return isLoaded();
    }

    @Override
    public void load() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each load starts from a new object, so this field no longer refers to the
                    // earlier ad or its listener.
                    mInterstitialAd = null;
                    mInterstitialAd = new InterstitialAd(ApplicationContext.mActivity);
                    mInterstitialAd.setAdUnitId(ad.getPos_id());
                    mInterstitialAd.setAdListener(new MyAdmobListener());
                    mInterstitialAd.loadAd(AdmobManager.getInstance().request);
                } catch (Exception e) {
                    JSONObject forError = new JSONObject();
                    try {
                        forError.put("code", -100);
                        forError.put("message", e.getMessage());
                    } catch (Exception ee) {
                    }
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(forError));
                }
            }
        });
    }

    @Override
    public void display(final Activity activity) {
        // Only a null ad object is caught here, and that failure is reported at once on the
        // caller's thread.
        if (mInterstitialAd == null) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown on the given activity's UI thread; the SDK then reports outcomes through
                // MyAdmobListener.
                mInterstitialAd.show();
            }
        });
    }

    @Override
    public void destroy(Activity activity) {

    }

    @Override
    protected void pause() {

    }

    @Override
    protected void resume() {

    }

    class MyAdmobListener extends AdListener {

        @Override
        public void onAdLoaded() {
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Same payload as the other AdMob classes: the code always, plus a message only for
            // the four AdRequest codes handled below.
            JSONObject forError = new JSONObject();
            try {
                forError.put("code", errorCode);
                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    forError.put("message", "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    forError.put("message", "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    forError.put("message", "The ad request was unsuccessful due to network connectivity.");
                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    forError.put("message", "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(forError));
        }

        @Override
        public void onAdOpened() {
            //插屏广告打开、视频广告打开,显示视频广告
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClosed");
            onPlatformAdClosed(currentAdSpaceId, ad);
        }

        /**
         * Clicks are reported from onAdClicked here, whereas the banner reports onAdOpened as its
         * click.
         */
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            onPlatformAdClicked(currentAdSpaceId, ad);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            LogUtil.print(getClass().getSimpleName() + ">> onAdImpression");
        }
    }
}
