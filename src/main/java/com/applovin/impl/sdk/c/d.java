/*
 * Collects measurements for one ad and hands each to the object from sdk.U() as an event key, a
 * long value and the ad. The constructor reports a creation event, and a() stamps the display
 * time. The no-argument hooks b() to f() and h() measure elapsed time from that stamp, so they
 * report nothing unless a() ran first for an AppLovinAdBase ad. The static a overloads report
 * fetch and status figures without an instance. Time fields shared across calls are read and
 * written under lock.
 */
package com.applovin.impl.sdk.c;

import android.annotation.TargetApi;
import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAd;

/**
 * Records timing and status events for one ad through the reporter from sdk.U(). One-shot fields
 * (h, i, j, k) are guarded by lock, so concurrent callers record each event once.
 */
public class d
{
    private final com.applovin.impl.sdk.h sdk;
    private final c c;
    private final h d;
    private final AppLovinAdBase a;
    private final long createdAtMillis;

    private final Object lock = new Object();

    private long displayedAtMillis;
    /**
     * Set on the first b() call; a value below 1 means it has not been recorded yet.
     */
    private long h;
    /**
     * Holds the first value passed to d(long); while it stays below 1, a later call can still set
     * it.
     */
    private long i;
    private long j;

    /**
     * Becomes true on the first e(long) call, so that event is reported at most once.
     */
    private boolean k;

    public d(AppLovinAd ad, com.applovin.impl.sdk.h sdk) {
        if (ad == null) {
            throw new IllegalArgumentException("No ad specified");
        }

        if (sdk == null) {
            throw new IllegalArgumentException("No sdk specified");
        }

        c = sdk.U();
        d = sdk.I();
        this.sdk = sdk;

        // Only AppLovinAdBase carries a creation time. For any other ad, createdAtMillis stays 0, so
        // a() never sets the display time and every duration measured from display is skipped.
        if (ad instanceof AppLovinAdBase) {
            a = (AppLovinAdBase) ad;
            createdAtMillis = a.getCreatedAtMillis();

            // Reports event b.a with the ad's source ordinal as its value.
            c.a(b.a, a.getSource().ordinal(), a);
        } else {
            a = null;
            createdAtMillis = 0;
        }
    }

    public static void a(long duration, AppLovinAdBase ad, com.applovin.impl.sdk.h sdk) {
        if (ad == null || sdk == null) return;

        sdk.U().a(b.b, duration, ad);
    }

    public static void a(AppLovinAdBase ad, com.applovin.impl.sdk.h sdk) {
        if (ad == null || sdk == null) return;

        final long fetchLatencyMillis = ad.getFetchLatencyMillis();
        sdk.U().a(b.c, fetchLatencyMillis, ad);

        final long fetchResponseSize = ad.getFetchResponseSize();
        sdk.U().a(b.d, fetchResponseSize, ad);
    }

    // Records the time elapsed since display, if the ad was displayed
    private void a(b event) {
        synchronized (lock) {
            if (displayedAtMillis > 0) {
                final long duration = System.currentTimeMillis() - displayedAtMillis;
                c.a(event, duration, a);
            }
        }
    }

    public static void a(e status, AppLovinAdBase ad, com.applovin.impl.sdk.h sdk) {
        if (ad == null || sdk == null || status == null) return;

        sdk.U().a(b.e, status.c(), ad);
        sdk.U().a(b.f, status.d(), ad);
        sdk.U().a(b.v, status.g(), ad);
        sdk.U().a(b.w, status.h(), ad);
        // Every value sent is a long, so the boolean is sent as 1 or 0.
        sdk.U().a(b.z, status.b() ? 1L : 0L, ad);
    }

    @TargetApi(24)
    public void a() {
        // Here d resolves to the field set from sdk.I(), not to this class, so these calls go to
        // that object.
        long xmlToAwardedAd = d.a(g.b);
        c.a(b.j, xmlToAwardedAd, a);

        long xmlToDisplayedAd = d.a(g.d);
        c.a(b.i, xmlToDisplayedAd, a);

        synchronized (lock) {
            if (createdAtMillis > 0) {
                // Nothing stops a second a() call, and that would move the display stamp that
                // later durations are measured from.
                displayedAtMillis = System.currentTimeMillis();

                // The signal delay is measured from sdk.D() to the display time, using the same
                // wall-clock base.
                final long signalDelay = displayedAtMillis - sdk.D();
                c.a(b.h, signalDelay, a);

                final long createToDisplayMillis = displayedAtMillis - createdAtMillis;
                c.a(b.g, createToDisplayMillis, a);

                final long videoCached = com.applovin.impl.sdk.utils.f.a(sdk.A(), sdk) ? 1L : 0L;
                c.a(b.p, videoCached, a);

                final Activity activity = sdk.X().a();
                // isInMultiWindowMode needs API 24, as the TargetApi annotation notes; it is
                // reached only when com.applovin.impl.sdk.utils.e.h() returns true and an activity
                // is present.
                final boolean multiWindowEnabled = com.applovin.impl.sdk.utils.e.h() && activity != null && activity.isInMultiWindowMode();
                final long mwEnabledValue = multiWindowEnabled ? 1L : 0L;
                c.a(b.A, mwEnabledValue, a);
            }
        }
    }

    public void a(long duration) {
        c.a(b.r, duration, a);
    }

    public void b() {
        synchronized (lock) {
            if (h < 1) {
                // Example: display stamped at 10,000 ms and first call at 12,500 ms reports 2,500.
                // Later calls find h set and report nothing.
                h = System.currentTimeMillis();

                if (displayedAtMillis > 0) {
                    final long firstInteractionTime = h - displayedAtMillis;
                    c.a(b.m, firstInteractionTime, a);
                }
            }
        }
    }

    public void b(long duration) {
        c.a(b.q, duration, a);
    }

    public void c() {
        a(b.k);
    }

    public void c(long duration) {
        c.a(b.s, duration, a);
    }

    public void d() {
        a(b.n);
    }

    public void d(long value) {
        synchronized (lock) {
            if (i < 1) {
                i = value;

                c.a(b.t, value, a);
            }
        }
    }

    public void e() {
        a(b.o);
    }

    public void e(long duration) {
        synchronized (lock) {
            if (!k) {
                k = true;
                c.a(b.x, duration, a);
            }
        }
    }

    public void f() {
        a(b.l);
    }

    public void g() {
        c.a(b.u, 1L, a);
    }

    public void h() {
        synchronized (lock) {
            if (j < 1) {
                // Only the first call counts. With display at 4,000 ms and this call at 34,000 ms,
                // it reports 30,000.
                j = System.currentTimeMillis();

                if (displayedAtMillis > 0) {
                    final long adWatchedTime = j - displayedAtMillis;
                    c.a(b.y, adWatchedTime, a);
                }
            }
        }
    }
}
