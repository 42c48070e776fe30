// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: the timing marks of the ad on screen.
package com.applovin.impl.sdk.c;

import java.util.EnumMap;
import java.util.Map;

public class h {

    private final Map<g, Long> marks = new EnumMap<>(g.class);
    private long start;

    /** A new ad: its steps are timed from the start. */
    public synchronized void b(long start) {
        this.start = start;
        marks.clear();
    }

    /** The step happens now. */
    public synchronized void c(g step) {
        marks.put(step, System.currentTimeMillis() - start);
    }

    /** Milliseconds from the start to the step, 0 while it has not happened. */
    public synchronized long a(g step) {
        Long mark = marks.get(step);
        return mark == null ? 0 : mark;
    }
}
