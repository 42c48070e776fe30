/*
 * Loads and shows an AdMob rewarded ad for one platform ad space. load() creates a new RewardedAd
 * on the UI thread and loads it with AdmobManager's shared request, and MyAdmobLoadListener
 * reports the outcome. display() shows the ad through MyAdmobShowListener, which reports opening,
 * closing, failed shows and earned rewards. isLoaded() and isValid() block the caller until a
 * readiness check on the UI thread finishes. SDK failures carry a JSON payload holding the error
 * code and, for four known codes, a message.
 */
package com.calrono.www.platforms.admob;

import android.app.Activity;
import android.util.Log;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.ForRewardItem;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class AdmobRewardedAd extends PlatformBaseAd {

    /**
     * Replaced on every load(); null before the first load runs on the UI thread.
     */
    private RewardedAd rewardedAd;

    public AdmobRewardedAd(PlatformAdSpace ad) {
        super(ad);
    }

    /**
     * Result slot: written on the UI thread and returned to the caller that waits on the latch.
     */
    private boolean isLoaded;

    @Override
    public boolean isLoaded() {
        // The latch makes the check synchronous: the caller waits until the UI-thread runnable has
        // stored the result and counted down.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd == null) {
                    isLoaded = false;
                } else {
                    isLoaded = rewardedAd.isLoaded();
                }
                countDownLatch.countDown();
            }
        });
        try {
            // If the wait is interrupted, it ends early and returns whatever the field last held.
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
                    // The field is cleared first, so the following check always passes and every
                    // load builds a new RewardedAd for the configured position id.
                    rewardedAd = null;
                    if (rewardedAd == null) {
                        rewardedAd = new RewardedAd(ApplicationContext.mActivity,
                                ad.getPos_id());
                    }
                    rewardedAd.loadAd(AdmobManager.getInstance().request, new MyAdmobLoadListener());
                } catch (Exception e) {
                    JSONObject forError = new JSONObject();
                    try {
                        forError.put("code", -100);
                        forError.put("message", e.getMessage());
                    } catch (Exception ee) {
                    }
                    // Setup exceptions are reported as a failed load carrying code -100 and the
                    // exception's message.
                    onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(forError));
                }
            }
        });
    }

    @Override
    public void display(final Activity activity) {
        // A null ad fails at once on the caller's thread; an unfilled ad fails on the UI thread
        // below.
        if (rewardedAd == null) {
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
            return;
        }
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isLoaded()) {
                    // The ad is shown on the application's stored activity, not on the activity
                    // passed to display().
                    rewardedAd.show(ApplicationContext.mActivity, new MyAdmobShowListener());
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.NO_AD_VALID);
                }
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


    class MyAdmobLoadListener extends RewardedAdLoadCallback {

        @Override
        public void onRewardedAdLoaded() {
            // A successful load is reported straight away, with no load id copied, unlike the
            // banner.
            onPlatformAdLoaded(currentAdSpaceId, ad);
        }

        @Override
        public void onRewardedAdFailedToLoad(int errCode) {
            // Example: ERROR_CODE_NO_FILL yields both the code and the inventory message, while a
            // code not listed below yields only "code".
            JSONObject forError = new JSONObject();
            try {
                forError.put("code", errCode);
                if (errCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    forError.put("message", "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else if (errCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    forError.put("message", "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (errCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    forError.put("message", "The ad request was unsuccessful due to network connectivity.");
                } else if (errCode == AdRequest.ERROR_CODE_NO_FILL) {
                    forError.put("message", "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToLoad(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(forError));
        }
    }


    class MyAdmobShowListener extends RewardedAdCallback {
        @Override
        public void onRewardedAdOpened() {
            onPlatformAdDisplayed(currentAdSpaceId, ad);
        }

        @Override
        public void onRewardedAdClosed() {
            // Closing is reported whether or not a reward was earned; rewards arrive separately
            // through onUserEarnedReward.
            onPlatformAdClosed(currentAdSpaceId, ad);

        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            LogUtil.print(getClass().getSimpleName() + ">> onUserEarnedReward" + rewardItem.toString());

            // The reward is forwarded as a ForRewardItem tied to this ad space and platform
            // position. The amount becomes a string, so 10 is sent as "10".
            ForRewardItem forRewardItem = new ForRewardItem();
            forRewardItem.setForPosId(currentAdSpaceId);
            forRewardItem.setPlatform(ad.getPlatform().toString());
            forRewardItem.setPlatformPosId(ad.getPos_id());
            forRewardItem.setRewardType(rewardItem.getType());
            forRewardItem.setRewardAmount(rewardItem.getAmount() + "");
            onPlatformUserEarnedReward(currentAdSpaceId, ad, forRewardItem);
        }

        @Override
        public void onRewardedAdFailedToShow(int errCode) {
            // Show failures reuse the load-error messages but are reported as failed displays, not
            // failed loads.
            JSONObject forError = new JSONObject();
            try {
                forError.put("code", errCode);
                if (errCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    forError.put("message", "Something happened internally; for instance, an invalid response was received from the ad server.");
                } else if (errCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    forError.put("message", "The ad request was invalid; for instance, the ad unit ID was incorrect.");
                } else if (errCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    forError.put("message", "The ad request was unsuccessful due to network connectivity.");
                } else if (errCode == AdRequest.ERROR_CODE_NO_FILL) {
                    forError.put("message", "The ad request was successful, but no ad was returned due to lack of ad inventory.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPlatformAdFailedToDisplay(currentAdSpaceId, ad, ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(forError));
        }
    }
}
