/*
 * Picks the string resource id for the online or offline label.
 */
package com.quickblox.q_municate_core.utils;

import com.quickblox.q_municate.R;

public class OnlineStatusUtils {

    public static int getOnlineStatus(boolean online) {
        return online ? R.string.core_status_online : R.string.core_status_offline;
    }
}
