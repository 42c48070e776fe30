/*
 * Defines the ad type codes as strings, from interstitial "0" to native "5".
 */
package com.selvotro.www;

/**
 * 广告类型
 */
public class ADTyp {
    public static final String INTERSTITIAL = "0";
    public static final String BANNER = "1";
    public static final String BUTTON = "2";
    public static final String INCENTIVE_VIDEO = "4";
    public static final String NATIVE = "5";
}
