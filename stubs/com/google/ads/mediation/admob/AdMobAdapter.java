// Stand-in for Google Mobile Ads' AdMob adapter (the ad service is not rebuilt): the class that names
// the AdMob network's extras in an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
