package com.quickblox.q_municate_core.utils.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.quickblox.q_municate_core.models.AppUser;

/**
 * The core's typed preferences. They live in the same "UserData" file as AppUser, so the
 * saved user id read here is the one AppUser writes under "qb_user_id".
 */
public class CoreSharedHelper {

    public static Context context;

    private static CoreSharedHelper instance;

    private final SharedPreferences sharedPreferences;

    private CoreSharedHelper(Context context) {
        sharedPreferences = context.getSharedPreferences(AppUser.USER_DATA_PREF, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        CoreSharedHelper.context = context.getApplicationContext();
        instance = new CoreSharedHelper(CoreSharedHelper.context);
    }

    public static CoreSharedHelper getInstance() {
        return instance;
    }

    public int getUserId() {
        return sharedPreferences.getInt(AppUser.SAVED_QB_USER_ID, 0);
    }

    public void saveUserId(int userId) {
        sharedPreferences.edit().putInt(AppUser.SAVED_QB_USER_ID, userId).commit();
    }

    public void clearAll() {
        sharedPreferences.edit().remove(AppUser.SAVED_QB_USER_ID).commit();
    }
}
