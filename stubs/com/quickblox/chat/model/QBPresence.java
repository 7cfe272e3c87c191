// Stands in for the QuickBlox Android SDK (whether a chat user is online).
package com.quickblox.chat.model;

public class QBPresence {

    public enum Type {
        ONLINE, UNAVAILABLE
    }

    private final Type type;

    public QBPresence(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
