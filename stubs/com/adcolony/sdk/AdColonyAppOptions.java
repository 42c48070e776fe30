// Stand-in for AdColony's SDK (the ad service is not rebuilt): the app options handed to configure.
package com.adcolony.sdk;

/**
 * Only stored here, while AdColony's SDK applies them.
 */
public class AdColonyAppOptions {

    private String gdprConsentString;
    private boolean keepScreenOn;
    private boolean testModeEnabled;
    private boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        gdprConsentString = consent;
        return this;
    }

    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }

    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        testModeEnabled = enabled;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }
}
