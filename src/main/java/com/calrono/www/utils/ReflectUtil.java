/*
 * Writes a named field on an object by reflection, searching the object's class and then each
 * superclass up to, but not including, Object. setFieldValue finds the field, opens access when
 * the field or its declaring class is not public, sets the value, and logs the field's signature.
 */
package com.calrono.www.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Throws IllegalArgumentException when no class in the chain declares the field. A value of
     * the wrong type also makes field.set throw IllegalArgumentException, while an access failure
     * is only printed.
     */
    public static void setFieldValue(Object target, String name, Object value) {
        Field field = getDeclaredField(target, name);
        if (field == null) {
            throw new IllegalArgumentException(
                    "Could not find field [" + name + "] on target [" + target + "]");
        }
        makeAccessible(field);
        try {
            field.set(target, value);
            Log.i("setFieldValue", field.toGenericString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static Field getDeclaredField(Object target, String name) {
        return getDeclaredField(target.getClass(), name);
    }

    protected static Field getDeclaredField(Class cla, String name) {
        Class searchType = cla;
        while (searchType != Object.class) {
            try {
                // The first class in the chain that declares the name wins, so a subclass field
                // hides a superclass field with the same name.
                return searchType.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                searchType = searchType.getSuperclass();
            }
        }
        return null;
    }

    protected static void makeAccessible(Field field) {
        if (!Modifier.isPublic(field.getModifiers())
                || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }
}
