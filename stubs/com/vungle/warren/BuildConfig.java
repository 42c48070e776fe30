// Stand-in for Vungle's SDK (the ad service is not rebuilt; the 6.4 API): the build constants, whose class the
// app probes to tell that the SDK is there.
package com.vungle.warren;

public final class BuildConfig {

    public static final String VERSION_NAME = "6.4.11";
}
