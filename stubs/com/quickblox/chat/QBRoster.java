// Stands in for the QuickBlox Android SDK (the signed-in user's friends, requests and presence).
package com.quickblox.chat;

import com.quickblox.chat.model.QBPresence;
import com.quickblox.chat.model.QBRosterEntry;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBServer;

import java.util.ArrayList;
import java.util.Collection;

public class QBRoster {

    /**
     * The accepted friends of the signed-in user.
     */
    public Collection<QBRosterEntry> getEntries() {
        Collection<QBRosterEntry> entries = new ArrayList<>();
        for (Integer userId : QBServer.getInstance().getFriendIds()) {
            entries.add(new QBRosterEntry(userId));
        }
        return entries;
    }

    /**
     * The users who asked the signed-in user to be friends.
     */
    public Collection<Integer> getPendingRequests() {
        return QBServer.getInstance().getPendingRequests();
    }

    public QBPresence getPresence(int userId) {
        return new QBPresence(QBServer.getInstance().isOnline(userId)
                ? QBPresence.Type.ONLINE : QBPresence.Type.UNAVAILABLE);
    }

    public void confirmSubscription(int userId) throws QBResponseException {
        QBServer.getInstance().confirmRequest(userId);
    }

    public void reject(int userId) throws QBResponseException {
        QBServer.getInstance().rejectRequest(userId);
    }
}
