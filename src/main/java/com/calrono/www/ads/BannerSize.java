package com.calrono.www.ads;

/**
 * 横幅广告尺寸: the banner heights the game asks for (50, 90 and 250 dp); each platform maps them to
 * its own sizes.
 */
public enum BannerSize {
    /**
     * The number in each name is the requested height in dp.
     */
    BANNER_50, BANNER_90, RECTANGLE_HEIGHT_250
}
