/*
 * Lets a screen report whether logout may run in its onStop.
 */
package com.quickblox.q_municate.ui;

public interface QBLogeable {
    boolean isCanPerformLogoutInOnStop();

    final String CAN_PERFORM_LOGOUT = "can_perform_logout";
}
