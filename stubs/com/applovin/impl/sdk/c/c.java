// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: the statistics reporter, which keeps
// every report where a test reads it.
package com.applovin.impl.sdk.c;

import com.applovin.impl.sdk.AppLovinAdBase;

import java.util.ArrayList;
import java.util.List;

public class c {

    private final List<b> events = new ArrayList<>();
    private final List<Long> values = new ArrayList<>();

    public synchronized void a(b event, long value, AppLovinAdBase ad) {
        events.add(event);
        values.add(value);
    }

    /** The values reported for the event, oldest first. */
    public synchronized List<Long> values(b event) {
        List<Long> reported = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i) == event) {
                reported.add(values.get(i));
            }
        }
        return reported;
    }

    public synchronized void clear() {
        events.clear();
        values.clear();
    }
}
