/*
 * Exposes a key string and a query on whether logout may happen in onStop.
 */
package com.quickblox.q_municate.utils;

public interface Loggable {
    public static final String CAN_PERFORM_LOGOUT = "can_perform_logout";

    public boolean isCanPerformLogoutInOnStop();
}
