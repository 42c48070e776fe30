/*
 * Enumerates ad kinds, each pairing a string id with a display name, and getNameById maps an id
 * back to its name.
 */
package com.calrono.www.ads;

/**
 * 广告类型
 */
public enum AdType {
    INTERSTITIALAD("0", "InterstitialAd"), BANNERAD("1", "BannerAd"), BUTTONAD("2", "ButtonAd"),
    REWARDEDAD("4", "RewardedAd"), NATIVEAD("5", "NativeAd"), UNKOWN("-1", "Unkown");

    private String name;
    private String id;

    private AdType(String id, String name) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Compares ids ignoring case; with no match, including a null id, it returns "Unkown id "
     * followed by the id rather than null.
     */
    public static String getNameById(String id){
        for (AdType adType : AdType.values()){
            if(adType.id.equalsIgnoreCase(id)){
                return adType.name;
            }
        }
        return "Unkown id " + id;
    }

    public String getId() {
        return this.id;
    }
}
