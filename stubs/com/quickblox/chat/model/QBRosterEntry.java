// Stands in for the QuickBlox Android SDK (a friend in the chat roster).
package com.quickblox.chat.model;

public class QBRosterEntry {

    private final Integer userId;

    public QBRosterEntry(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }
}
