// Stand-in for Facebook Audience Network's SDK (the ad service is not rebuilt; the 5.x API): the SDK's settings.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE, INTEGRATION_ERROR_CALLBACK_MODE
    }

    private static IntegrationErrorMode integrationErrorMode = IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE;
    private static final Set<String> testDevices = new HashSet<>();

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public static void addTestDevice(String deviceIdHash) {
        // Kept but never read here; Audience Network gives this device test ads.
        testDevices.add(deviceIdHash);
    }
}
