package com.calrono.www.utils;

import java.lang.reflect.Method;

/**
 * Probes by name for classes and methods that may be absent, such as a platform SDK or another
 * in-house SDK.
 */
public class ClazzUtils {

    /**
     * Whether the class can be loaded.
     */
    public static boolean classIsValid(String className) {
        try {
            // forName also runs the class's static initializer; a failure there counts as invalid.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether the class exists and has a public method of that name and those parameter types.
     */
    public static boolean methodIsValid(String className, String methodName, Class<?>... parameterTypes) {
        try {
            // getMethod finds public methods, inherited ones included. It throws rather than
            // returning null, so a miss lands in the catch.
            Method method = Class.forName(className).getMethod(methodName, parameterTypes);
            return method != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
