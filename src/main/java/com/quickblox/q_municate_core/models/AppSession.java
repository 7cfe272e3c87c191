/*
 * Keeps one process-wide session holding the login type and the user, mirrored into the core
 * preferences as the type's name and the user as JSON. getSession loads it lazily on first use and
 * startSession replaces it. updateUser and closeAndClear change it, and each of them writes the
 * whole session back at once. Reading back rebuilds the user from the same JSON keys that saving
 * writes.
 */
package com.quickblox.q_municate_core.models;

import android.util.Log;

import com.quickblox.q_municate_core.utils.PrefsHelper;
import com.quickblox.users.model.QBUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The signed-in user and how they signed in. It is kept in the core preferences (password
 * included, for the next sign-in), so a restarted process finds it again.
 */
public class AppSession {

    public static final String TAG = AppSession.class.getSimpleName();

    private static final String PREF_LOGIN_TYPE = "session_login_type";
    private static final String PREF_USER = "session_user";

    /**
     * Null until getSession or startSession runs. After that, the in-memory copy is the one read,
     * and the preferences are only written.
     */
    private static AppSession activeSession;

    private PrefsHelper prefsHelper;
    private LoginType loginType;
    private QBUser user;

    private AppSession(PrefsHelper prefsHelper, LoginType loginType, QBUser user) {
        this.prefsHelper = prefsHelper;
        this.loginType = loginType;
        this.user = user;
    }

    public static void startSession(LoginType loginType, QBUser user) {
        activeSession = new AppSession(PrefsHelper.getPrefsHelper(), loginType, user);
        activeSession.save();
    }

    /**
     * The current session, read from the preferences the first time; an empty session (no user)
     * when nobody is signed in.
     */
    public static AppSession getSession() {
        if (activeSession == null) {
            // With nothing stored, both values stay null, so a session object exists but
            // isSessionExist() is false.
            activeSession = load(PrefsHelper.getPrefsHelper());
        }
        return activeSession;
    }

    private static AppSession load(PrefsHelper prefsHelper) {
        String loginTypeName = (String) prefsHelper.getPref(PREF_LOGIN_TYPE, null);
        String userJson = (String) prefsHelper.getPref(PREF_USER, null);
        // The type is stored by enum name; for example, EMAIL is saved and read back as the string
        // "EMAIL".
        LoginType loginType = loginTypeName != null ? LoginType.valueOf(loginTypeName) : null;
        QBUser user = null;
        if (userJson != null) {
            try {
                user = userFromJson(new JSONObject(userJson));
            } catch (JSONException e) {
                // An unreadable user is logged and left null, giving a session without a user.
                Log.e(TAG, "Saved session is unreadable", e);
            }
        }
        return new AppSession(prefsHelper, loginType, user);
    }

    public QBUser getUser() {
        return user;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public boolean isSessionExist() {
        // Both parts are needed: a stored user without a login type does not count.
        return loginType != null && user != null;
    }

    public void updateUser(QBUser user) {
        this.user = user;
        save();
    }

    public void closeAndClear() {
        loginType = null;
        user = null;
        // Saves the cleared fields, so the stored copy matches the emptied session.
        save();
    }

    private void save() {
        prefsHelper.savePref(PREF_LOGIN_TYPE, loginType != null ? loginType.name() : null);
        try {
            prefsHelper.savePref(PREF_USER, user != null ? userToJson(user).toString() : null);
        } catch (JSONException e) {
            Log.e(TAG, "Session user cannot be saved", e);
        }
    }

    private static JSONObject userToJson(QBUser user) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", user.getId());
        json.put("login", user.getLogin());
        json.put("email", user.getEmail());
        json.put("password", user.getPassword());
        json.put("full_name", user.getFullName());
        json.put("custom_data", user.getCustomData());
        json.put("facebook_id", user.getFacebookId());
        // Stored as epoch milliseconds, and only when set; userFromJson restores it with new
        // Date(long).
        if (user.getLastRequestAt() != null) {
            json.put("last_request_at", user.getLastRequestAt().getTime());
        }
        return json;
    }

    private static QBUser userFromJson(JSONObject json) {
        QBUser user = new QBUser();
        // isNull is true for a missing key as well as for a JSON null, so absent fields come back
        // as null rather than 0 or "".
        user.setId(json.isNull("id") ? null : json.optInt("id"));
        user.setLogin(optString(json, "login"));
        user.setEmail(optString(json, "email"));
        user.setPassword(optString(json, "password"));
        user.setFullName(optString(json, "full_name"));
        user.setCustomData(optString(json, "custom_data"));
        user.setFacebookId(optString(json, "facebook_id"));
        if (!json.isNull("last_request_at")) {
            user.setLastRequestAt(new Date(json.optLong("last_request_at")));
        }
        return user;
    }

    private static String optString(JSONObject json, String key) {
        // Without the isNull check, optString would return an empty string for a missing key.
        return json.isNull(key) ? null : json.optString(key);
    }
}
