// Stands in for the QuickBlox Android SDK (the device a push subscription belongs to).
package com.quickblox.messages.model;

public class QBDevice {

    private final String id;

    public QBDevice(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
