/*
 * Shows an Audience Network banner inside the current activity and passes its events to the
 * PlatformBaseAd callbacks. load picks a size from the ad space. Then, on the UI thread, it
 * replaces any earlier AdView with a new hidden one and starts the request, and BannerListener
 * reports the result. display attaches the view and makes it visible once isLoaded holds. destroy,
 * which hideBanner also calls, removes the view and reports a close only if the view was visible.
 * Every runnable here works on the shared adView field.
 */
package com.calrono.www.platforms.facebook;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;

import org.json.JSONObject;

/**
 * <b>Facebook Banner处理类</b><br>
 * Facebook Banner处理类<br>
 *
 */
public class FacebookBannerAd extends PlatformBaseAd {

    /**
     * Null until load runs and again after destroy, which isLoaded and display both depend on.
     */
    private AdView adView;//Facebook banner广告对象
    private AdSize size;//广告尺寸

    public FacebookBannerAd(PlatformAdSpace ad) {
        super(ad);
    }


    @Override
    public void load() {
        // The 50-high banner is the default, so a null or unmatched size still loads. For example,
        // BANNER_90 maps to BANNER_HEIGHT_90, and any value not listed falls back to
        // BANNER_HEIGHT_50.
        size = AdSize.BANNER_HEIGHT_50;
        if (ad.getBannerSize() != null) {
            switch (ad.getBannerSize()) {
                case BANNER_50:
                    size = AdSize.BANNER_HEIGHT_50;
                    break;
                case BANNER_90:
                    size = AdSize.BANNER_HEIGHT_90;
                    break;
                case RECTANGLE_HEIGHT_250:
                    size = AdSize.RECTANGLE_HEIGHT_250;
                    break;
                default:
                    size = AdSize.BANNER_HEIGHT_50;
            }
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earlier view is destroyed before a new one is built, so its close can still
                // be reported and its resources released.
                if (adView != null) {
                    destroy(null);
                }
                adView = new AdView(ApplicationContext.mActivity, ad.getPos_id(), size);
                // The view stays hidden until display, so loading alone never shows the banner.
                adView.setVisibility(View.GONE);
                adView.setAdListener(new BannerListener());
                adView.loadAd();
            }
        });

    }


    @Override
    protected void display(final Activity activity) {

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is attached or reported when there is no view or the SDK has invalidated
                // it.
                if (isLoaded()) {
                    addView2Content(adView, activity);
                    adView.setVisibility(View.VISIBLE);
                    LogUtil.print(getClass().getSimpleName()
                            + ">> banner.isActivated()=" + adView.isActivated());
                    onPlatformAdDisplayed(currentAdSpaceId, ad);
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // The view is discarded, so a new load is needed before the banner can be shown again.
        destroy(null);
    }

    @Override
    public void destroy(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    // Only a visible banner counts as closed, so destroying a banner that loaded
                    // but was never shown sends no close event.
                    if (adView.getVisibility() == View.VISIBLE) {
                        adView.setVisibility(View.GONE);
                        onPlatformAdClosed(currentAdSpaceId, ad);
                    }
                    adView.destroy();
                    // Clearing the field makes isLoaded false and lets the next load start from
                    // nothing.
                    adView = null;
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        // True as soon as a view exists and is not invalidated. It does not depend on onAdLoaded
        // having fired.
        return null != adView && !adView.isAdInvalidated();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void pause() {
    }

    @Override
    protected void resume() {
    }

    /**
     * <b>Facebook banner广告事件监听器</b><br><br>
     *
     */
    class BannerListener implements AdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            LogUtil.print(getClass().getSimpleName() + ">> onError");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", adError.getErrorCode());
                jsonObject.put("message", adError.getErrorMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener parameter named ad hides the outer field, hence
            // FacebookBannerAd.this.ad. If a put throws, the exception is printed and the failure
            // is still reported with whatever fields were set.
            onPlatformAdFailedToLoad(currentAdSpaceId,
                    FacebookBannerAd.this.ad,
                    ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(jsonObject));
        }

        @Override
        public void onAdLoaded(Ad ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdLoaded");
            onPlatformAdLoaded(currentAdSpaceId, FacebookBannerAd.this.ad);
        }

        @Override
        public void onAdClicked(Ad ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onAdClicked");
            onPlatformAdClicked(currentAdSpaceId, FacebookBannerAd.this.ad);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LogUtil.print(getClass().getSimpleName() + ">> onLoggingImpression");
        }
    }
}
