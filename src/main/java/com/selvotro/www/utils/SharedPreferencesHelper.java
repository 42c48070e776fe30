package com.selvotro.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small key-value store, kept in the app's SharedPreferences as text.
 */
public class SharedPreferencesHelper {
    private static final String sharePreFileName = "SELVOTRO_SHAREPRE";
    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(sharePreFileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value's String.valueOf text.
     */
    public void put(String key, Object object) {
        sharedPreferences.edit().putString(key, String.valueOf(object)).apply();
    }

    /**
     * The stored text, or the default when nothing is stored under the key.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        String res = sharedPreferences.getString(key, null);
        return res == null ? defaultObject : res;
    }
}
