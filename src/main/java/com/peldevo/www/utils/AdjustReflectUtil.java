package com.peldevo.www.utils;

/**
 * Reaches the Adjust SDK by reflection, where the app bundles it.
 */
public class AdjustReflectUtil {

    private static final String ADJUST = "com.adjust.sdk.Adjust";

    private AdjustReflectUtil() {
    }

    /**
     * A helper when Adjust is in the app, else null.
     */
    public static AdjustReflectUtil create() {
        try {
            // This only checks that the class is present. Each call below looks Adjust up by name
            // again.
            Class.forName(ADJUST);
            return new AdjustReflectUtil();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public void onResume() {
        ReflectionUtils.invokeStaticMethod(ADJUST, "onResume", null, null);
    }

    public void onPause() {
        ReflectionUtils.invokeStaticMethod(ADJUST, "onPause", null, null);
    }

    /**
     * Tracks an Adjust event under the given token.
     */
    public void trackEvent(String eventToken) {
        // Any reflection failure is printed and the event dropped; nothing is thrown to the
        // caller.
        try {
            Class eventClass = Class.forName("com.adjust.sdk.AdjustEvent");
            Object event = eventClass.getConstructor(String.class).newInstance(eventToken);
            ReflectionUtils.invokeStaticMethod(ADJUST, "trackEvent", new Class[]{eventClass}, new Object[]{event});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
