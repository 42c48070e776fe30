// Stand-in for Unity Ads' SDK (the ad service is not rebuilt; the 3.x API): where the SDK would place a banner.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT, CENTER, NONE
}
