/*
 * Load, display, close and reset states of a platform ad slot.
 */
package com.calrono.www.ads.platformAds;

public enum PlatformAdState {
    LOADING,
    LOADED,
    FAILED_TOLOAD,
    DISPLAYED,
    FAILED_TODISPLAY,
    CLOSED,
    EXPIRED,
    RESET
}
