// Stand-in for ironSource's SDK (the ad service is not rebuilt; the 6.x demand-only API): the SDK's version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {

    public static String getSDKVersion() {
        return "6.17.0";
    }
}
