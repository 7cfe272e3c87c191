/*
 * Carries a single registration id, set once in the constructor and only read through its getter
 * afterwards.
 */
package com.quickblox.q_municate.ui.utils;

public class GcmSubScriptionEvent {
    private String registrationId;

    public GcmSubScriptionEvent(String registrationId){
        this.registrationId = registrationId;
    }

    public String getRegistrationId(){
        return registrationId;
    }
}
