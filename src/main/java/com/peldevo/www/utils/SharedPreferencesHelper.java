package com.peldevo.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, each kept as its text in one preferences file.
 */
public class SharedPreferencesHelper {
    private static final String sharePreFileName = "FTDSDK_SHAREPRE";
    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(sharePreFileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores String.valueOf of the object.
     */
    public void put(String key, Object object) {
        // commit writes synchronously, blocking the calling thread until the file is written. A
        // null object is stored as the text "null".
        sharedPreferences.edit().putString(key, String.valueOf(object)).commit();
    }

    /**
     * Returns the default when nothing is stored; else the stored text, read as a Long when the
     * default is one.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        String res = sharedPreferences.getString(key, null);
        if (res == null) {
            return defaultObject;
        }
        // Only a Long default is parsed; any other default, e.g. an Integer, gets the String back.
        // Stored text that is not a number throws NumberFormatException.
        if (defaultObject instanceof Long) {
            return Long.parseLong(res);
        }
        return res;
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).commit();
    }
}
