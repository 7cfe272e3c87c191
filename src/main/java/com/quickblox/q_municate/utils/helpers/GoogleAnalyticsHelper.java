/*
 * Holds one static method that takes a context, a QBUser and an action string; its body is empty.
 */
package com.quickblox.q_municate.utils.helpers;

import android.content.Context;

import com.quickblox.users.model.QBUser;

public class GoogleAnalyticsHelper {


    public static void pushAnalyticsData(Context context, QBUser user, String action) {
    }


}
