/*
 * Carries one flag, set at construction, saying whether the call has ended.
 */
package com.quickblox.q_municate.utils.events;

public class CallEndEvent {
    private boolean isCallEnd = false;


    public CallEndEvent(boolean isCallEnd) {
        this.isCallEnd = isCallEnd;
    }

    public boolean isCallEnd() {
        return isCallEnd;
    }
}
