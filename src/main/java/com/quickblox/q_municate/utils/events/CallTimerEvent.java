/*
 * Holds a call time already formatted as text, fixed at construction.
 */
package com.quickblox.q_municate.utils.events;

public class CallTimerEvent {

    private String time;

    public CallTimerEvent(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
