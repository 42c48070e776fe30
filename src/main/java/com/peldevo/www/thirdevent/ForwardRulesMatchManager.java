package com.peldevo.www.thirdevent;

import android.content.Context;

import com.peldevo.www.logical.PELDEVOLogical;
import com.calrono.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Hands each reported event on to the third-party trackers the app bundles, AppsFlyer and Adjust,
 * found by reflection; an app without them forwards nothing.
 */
public class ForwardRulesMatchManager {

    /**
     * Holder idiom: the instance is made on the first getInstance, and class loading makes that
     * thread-safe.
     */
    private static class ForwardRulesMatchManagerHolder {
        private static final ForwardRulesMatchManager INSTANCE = new ForwardRulesMatchManager();
    }

    private ForwardRulesMatchManager() {
    }

    public static ForwardRulesMatchManager getInstance() {
        return ForwardRulesMatchManagerHolder.INSTANCE;
    }

    /**
     * The event goes out under its action, with the body's fields as its values.
     */
    public void forwardEventData(JSONObject body) {
        // optString gives "" when the body has no action, and the event still goes out under that
        // name.
        String action = body.optString("action");
        Object appsFlyer = ReflectionUtils.invokeStaticMethod("com.appsflyer.AppsFlyerLib", "getInstance", null, null);
        if (appsFlyer != null) {
            LogUtil.testPrint("forward to AppsFlyer: " + action);
            // AppsFlyer gets the whole body, action included, as the event's values.
            ReflectionUtils.invokeMethod(appsFlyer, "logEvent", new Class[]{Context.class, String.class, Map.class},
                    new Object[]{PELDEVOLogical.appContext, action, JSONUtil.Json2Map(body)});
        }
        if (PELDEVOLogical.mAdjustReflectUtil != null) {
            LogUtil.testPrint("forward to Adjust: " + action);
            // Adjust gets only the action, used as its event token; the body's other fields are
            // not passed.
            PELDEVOLogical.mAdjustReflectUtil.trackEvent(action);
        }
    }
}
