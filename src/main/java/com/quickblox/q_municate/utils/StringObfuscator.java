package com.quickblox.q_municate.utils;

public class StringObfuscator {

    public static String getApplicationId() {
        // QuickBlox application ID.
        return "YOUR_APPLICATION_ID";
    }

    public static String getAuthKey() {
        // QuickBlox application auth key.
        return  "YOUR_AUTH_KEY";
    }



    public static String getAuthSecret() {
        // QuickBlox application auth secret.
        return "YOUR_AUTH_SECRET";
    }
    public static String getAppVersionName() {
        return "1.0.2";
    }
    public static boolean getDebugEnabled() {
        return false;
    }



    public static String getPushRegistrationAppId() {
        // Project number (sender ID) used for push registration.
        return "YOUR_PUSH_SENDER_ID";
    }
}
