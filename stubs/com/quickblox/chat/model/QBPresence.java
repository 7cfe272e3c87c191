// Stands in for the QuickBlox Android SDK (whether a chat user is online).
package com.quickblox.chat.model;

public class QBPresence {

    public enum Type {
        online, unavailable
    }

    private final Integer userId;
    private final Type type;

    public QBPresence(Integer userId, Type type) {
        this.userId = userId;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Integer getUserId() {
        return userId;
    }
}
