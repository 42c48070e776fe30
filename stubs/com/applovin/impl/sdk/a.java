// Stand-in for AppLovin's SDK internals (the ad service is not rebuilt) that the app's own
// com.applovin.impl.sdk.c.d calls: the activity the SDK was last handed.
package com.applovin.impl.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class a {

    private WeakReference<Activity> activity = new WeakReference<>(null);

    public void a(Context context) {
        if (context instanceof Activity) {
            activity = new WeakReference<>((Activity) context);
        }
    }

    public Activity a() {
        return activity.get();
    }
}
