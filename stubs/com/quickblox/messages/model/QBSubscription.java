// Stands in for the QuickBlox Android SDK (a push notification subscription).
package com.quickblox.messages.model;

public class QBSubscription {

    private final Integer id;
    private final QBDevice device;

    public QBSubscription(Integer id, QBDevice device) {
        this.id = id;
        this.device = device;
    }

    public Integer getId() {
        return id;
    }

    public QBDevice getDevice() {
        return device;
    }
}
