/*
 * Carries one flag, set at construction, saying whether fetching contacts finished with contacts
 * fetched.
 */
package com.quickblox.q_municate.utils.events;

public class ContactFetchFinishEvent {

    private boolean contactFecthed = false;

    public ContactFetchFinishEvent(boolean contactFecthed) {
        this.contactFecthed = contactFecthed;
    }

    public boolean isContactFecthed() {
        return contactFecthed;
    }
}
