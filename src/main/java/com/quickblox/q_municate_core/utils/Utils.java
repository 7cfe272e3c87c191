package com.quickblox.q_municate_core.utils;

import android.util.Log;

import com.quickblox.q_municate_core.models.UserCustomData;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final String TAG = Utils.class.getSimpleName();

    private static final String KEY_STATUS = "status";
    private static final String KEY_AVATAR_URL = "avatar_url";

    /**
     * Reads the user's custom data JSON. No data, or data that is not JSON, gives an empty
     * object (no status, no avatar).
     */
    public static UserCustomData customDataToObject(String customData) {
        if (!StringUtils.isValid(customData)) {
            return new UserCustomData();
        }
        try {
            JSONObject json = new JSONObject(customData);
            return new UserCustomData(getString(json, KEY_STATUS), getString(json, KEY_AVATAR_URL));
        } catch (JSONException e) {
            Log.e(TAG, "Custom data is not JSON: " + customData);
            return new UserCustomData();
        }
    }

    private static String getString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
