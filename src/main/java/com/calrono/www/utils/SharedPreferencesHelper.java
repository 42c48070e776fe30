/*
 * Key-value settings store whose put and get go to a database through FTDDBUtil. Values are stored
 * as text and parsed back according to the type of the caller's default. Creating the helper
 * records the install time when none is stored, then copies the SharedPreferences file's entries
 * into the database once, guarded by a flag kept in the database.
 */
package com.calrono.www.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrono.www.db.FTDDBUtil;

import java.util.Map;

public class SharedPreferencesHelper {
    private static final String sharePreFileName = "FORSDK_SHAREPRE";
    public static final String INSTALL_TIME = "install_time";
    public static final String DEBUG_ATTRIBUTION = "debug_attribution";
    public static final String ALREADY_COPY_FROM_SP = "alreadyCopyFormSp";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(sharePreFileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Install time is stored in seconds and 0 means not yet set, so the first construction
        // stores the current time; 5250 ms, for example, would be stored as 5.
        long installTime = (long) getSharedPreference(INSTALL_TIME, 0l);
        if (installTime == 0) {
            put(INSTALL_TIME, System.currentTimeMillis() / 1000);
        }
        // 将SharedPreferences中的旧数据一次性复制到数据库
        if ("0".equalsIgnoreCase((String) getSharedPreference(ALREADY_COPY_FROM_SP, "0"))) {
            // Entry values are cast to String, so this copy expects a file that holds only string
            // values.
            Map<String, ?> keys = sharedPreferences.getAll();
            for (Map.Entry<String, ?> entry : keys.entrySet()) {
                put(entry.getKey(), (String) entry.getValue());
            }
            put(ALREADY_COPY_FROM_SP, "1");
        }
    }

    public void put(String key, Object object) {
        // Every object is stored as String.valueOf, so null becomes the text "null" and Boolean
        // true becomes "true".
        FTDDBUtil.getInstance().insertSpData(key, String.valueOf(object));
        return;
    }

    /**
     * The default fills in for a missing or empty value and also chooses the parse type: with a
     * Long default, the text "42" gives 42L. Numeric text that does not parse throws
     * NumberFormatException, and defaults of other types return the raw string.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        String res = FTDDBUtil.getInstance().selectSpByKey(key);
        if (TextUtils.isEmpty(res)) {
            res = String.valueOf(defaultObject);
        }
        if (defaultObject instanceof String) {
            return res;
        } else if (defaultObject instanceof Integer) {
            return Integer.parseInt(res);
        } else if (defaultObject instanceof Boolean) {
            return Boolean.parseBoolean(res);
        } else if (defaultObject instanceof Float) {
            return Float.parseFloat(res);
        } else if (defaultObject instanceof Long) {
            return Long.parseLong(res);
        }

        return res;
    }

    /**
     * clear, contain and getAll act on the SharedPreferences file, not on the database used by put
     * and get; remove acts on both.
     */
    public void remove(String key) {
        FTDDBUtil.getInstance().deleteSpByKey(key);
        editor.remove(key);
        editor.commit();
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
