package com.quickblox.q_municate_core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;

/**
 * Untyped preferences of the core: a value is saved by its own type and read back as an Object.
 */
public class PrefsHelper {

    public static final String PREFS_NAME = "q_municate_core_prefs";

    private static PrefsHelper instance;

    private final SharedPreferences sharedPreferences;

    private PrefsHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper getPrefsHelper() {
        if (instance == null) {
            instance = new PrefsHelper(CoreSharedHelper.context);
        }
        return instance;
    }

    public Object getPref(String key, Object defaultValue) {
        Object value = sharedPreferences.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Saves a Boolean, Integer, Long, Float or String (anything else as its text); null removes
     * the key.
     */
    public void savePref(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }
}
