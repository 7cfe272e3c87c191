/*
 * Carries one flag, set at construction, saying whether a re-login succeeded.
 */
package com.quickblox.q_municate.utils.events;

public class ReLoginSuccessEvent {

    private boolean isSuccess = false;


    public ReLoginSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
