/*
 * Reads and writes the app's own flags in the private preferences file PREFS_NAME. Each write uses
 * apply(), so the value is stored in the background and the call returns at once.
 */
package com.quickblox.q_municate.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings, kept in their own preferences file.
 */
public class AppSharedHelper {

    private static final String PREFS_NAME = "app_shared_prefs";
    private static final String ENABLE_PUSH_NOTIFICATIONS = "enable_push_notifications";
    private static final String SAVED_REMEMBER_ME = "saved_remember_me";

    private final SharedPreferences sharedPreferences;

    public AppSharedHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isEnablePushNotifications() {
        // Push notifications count as enabled until the user turns them off.
        return sharedPreferences.getBoolean(ENABLE_PUSH_NOTIFICATIONS, true);
    }

    public void saveEnablePushNotifications(boolean enable) {
        sharedPreferences.edit().putBoolean(ENABLE_PUSH_NOTIFICATIONS, enable).apply();
    }

    public void saveSavedRememberMe(boolean rememberMe) {
        sharedPreferences.edit().putBoolean(SAVED_REMEMBER_ME, rememberMe).apply();
    }
}
