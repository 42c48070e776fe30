package com.peldevo.www.utils;

import java.lang.reflect.Method;

/**
 * Calls methods that the SDK can't name at compile time: hidden framework methods and the
 * third-party trackers an app may bundle.
 */
public class ReflectionUtils {

    private ReflectionUtils() {
    }

    /**
     * Finds the method on the target's class or a superclass, private ones included, and calls it.
     * Returns null when there is no such method or the call fails.
     */
    public static Object invokeMethod(Object target, String name, Class[] types, Object[] args) {
        // Walks up from the runtime class, so a method declared on a superclass is found too. A
        // null target throws here.
        Class searchType = target.getClass();
        while (searchType != null) {
            try {
                Method method = searchType.getDeclaredMethod(name, types);
                // Needed so that private and package-private methods can be called.
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                searchType = searchType.getSuperclass();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Calls a public static method of a class found by name; null when the class is not in the app.
     */
    public static Object invokeStaticMethod(String className, String name, Class[] types, Object[] args) {
        try {
            // getMethod sees only public methods, inherited ones included. Null types means no
            // parameters.
            return Class.forName(className).getMethod(name, types).invoke(null, args);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
