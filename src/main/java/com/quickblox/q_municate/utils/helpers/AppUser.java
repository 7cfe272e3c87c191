/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * USER_DATA_PREF, keyed by the constants below. Each static method opens that file from the given
 * Context, so callers share state only through the file. A key should be read with the getter that
 * matches the type it was saved with, since SharedPreferences throws ClassCastException on a type
 * mismatch.
 */
package com.quickblox.q_municate.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUser {

    public static final String USER_DATA_PREF = "UserData";

    public static final String IS_APP_LOCK_ON = "is_app_lock_on";

    public static final String IS_LOG_OUT = "is_log_out";

    public static final String TASK_REMOVED_LOGIN = "task_removed_login";

    public static final String IS_USER_FIRST_TIME_FETCHING_CONTACTS = "fetching_contacts";

    public static final String LAST_MESSAGE = "last_message";

    public static final String LAST_DIALOG_ID = "dialog_id";

    public static final String LOCK_TYPE = "lock_type";

    public static final String LOCK_TYPE_PATTERN = "lock_type_pattern";

    public static final String LOCK_TYPE_PIN = "lock_type_pin";

    public static final String LOCK_PIN = "password";


    /**
     * commit() writes synchronously, so a read made right after this call sees the new value.
     */
    public static void saveUserData(Context context, String data, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences(
                USER_DATA_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, data);
        editor.commit();
    }


    /**
     * Same as the string overload but stores a boolean, also committed synchronously.
     */
    public static void saveUserData(Context context, boolean value, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences(
                USER_DATA_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getUserData(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                USER_DATA_PREF, Context.MODE_PRIVATE);

        // Returns null for a key never saved or removed by clearSharedPreference.
        return sharedPreferences.getString(key, null);
    }


    public static boolean getBooleanData(Context context, String key) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                USER_DATA_PREF, Context.MODE_PRIVATE);

        // Defaults to false, so an unset flag reads the same as one saved as false.
        return sharedPreferences.getBoolean(key, false);
    }


    public static void clearSharedPreference(Context context){
        SharedPreferences settings = context.getSharedPreferences(AppUser.USER_DATA_PREF, Context.MODE_PRIVATE);
        // apply() writes to disk in the background, but the in-memory map is cleared at once, so
        // later reads see empty values.
        settings.edit().clear().apply();
    }

}
