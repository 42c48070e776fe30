/*
 * Callbacks for an ad's lifecycle: loaded, or failed to load by ad space id, then displayed,
 * clicked and closed.
 */
package com.selvotro.www.logical;

import com.selvotro.www.models.Ad;

// base ad listener
public interface FTAdListener {
    public void onAdLoaded(Ad ad);
    public void onAdLoadFailed(String id, String reason);
    public void onAdDisplayed(Ad ad);
    public void onAdClicked(Ad ad);
    public void onAdClosed(Ad ad);
}
