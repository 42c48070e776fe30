// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: the events of ad statistics:
// a source, b duration, c fetch latency, d fetch response size, e f v w z playback status, g creation to
// display, h last request to display, i response to display, j response to reward, k l n o time since
// display, m first interaction, p media cached, q r s durations, t a value, u a count, x a duration kept
// once, y watched time, A multi-window.
package com.applovin.impl.sdk.c;

public enum b {
    a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, A
}
