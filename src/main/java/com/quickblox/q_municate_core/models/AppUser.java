/*
 * Static helpers that store and read strings, integers and booleans in one private
 * SharedPreferences file named "UserData", keyed by a caller-supplied string. In each save
 * overload the argument named value is the key and data is what gets stored. Each getter returns a
 * fixed default (null, 0 or false) when the key is absent. clearSharedPreference wipes every key
 * in that file.
 */
package com.quickblox.q_municate_core.models;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUser {

    public static final String USER_DATA_PREF = "UserData";
    public static final String SAVED_QB_USER_ID = "qb_user_id";

    // save string data
    public static void saveUserData(Context context, String data, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        // The key comes from the third argument, so passing the two strings in the wrong order
        // stores the key as data under the wrong name.
        editor.putString(value, data);
        // commit writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }

    // save integer data
    public static void saveUserData(Context context, int data, String value) {
        // This literal matches USER_DATA_PREF, which keeps all overloads on the same file.
        SharedPreferences mPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(value, data);
        editor.commit();
    }

    // save boolean data
    public static void saveUserData(Context context, boolean data, String value) {
        SharedPreferences mPrefs = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(value, data);
        editor.commit();
    }

    // get String data
    public static String getUserData(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // Returns null when the key was never saved or was cleared.
        return sharedPreferences.getString(value, null);
    }

    // get Integer data
    public static int getUserDataInteger(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        // A missing key yields 0, which cannot be told apart from a stored 0.
        return sharedPreferences.getInt(value, 0);
    }

    // get boolean data
    public static boolean getBooleanData(Context context, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UserData", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(value, false);
    }

    public static void clearSharedPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);
        // apply removes the values in memory at once and writes them to disk in the background.
        settings.edit().clear().apply();
    }

}
