// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: a video's playback status: b fully
// watched, c its length, d the time watched, g the times paused, h the times resumed (ms and counts).
package com.applovin.impl.sdk.c;

public class e {

    private final boolean fullyWatched;
    private final long length;
    private final long watched;
    private final long pauses;
    private final long resumes;

    public e(boolean fullyWatched, long length, long watched, long pauses, long resumes) {
        this.fullyWatched = fullyWatched;
        this.length = length;
        this.watched = watched;
        this.pauses = pauses;
        this.resumes = resumes;
    }

    public boolean b() {
        return fullyWatched;
    }

    public long c() {
        return length;
    }

    public long d() {
        return watched;
    }

    public long g() {
        return pauses;
    }

    public long h() {
        return resumes;
    }
}
