// Stands in for the QuickBlox Android SDK (the chat connection).
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBServer;
import com.quickblox.users.model.QBUser;

public class QBChatService {

    /**
     * Told at once, on the sender's thread and in the order the listeners were added, of each
     * message another user sends to a dialog of the logged-in user.
     */
    public interface MessageListener {

        void processMessage(QBChatMessage message);
    }

    private static QBChatService instance;

    private final QBRoster roster = new QBRoster();

    public static synchronized QBChatService getInstance() {
        if (instance == null) {
            instance = new QBChatService();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return QBServer.getInstance().getChatUser() != null;
    }

    /**
     * Logs the signed-in user into the chat; the password must match.
     */
    public void login(QBUser user) throws QBResponseException {
        QBServer.getInstance().chatLogin(user);
    }

    /**
     * Listens until the chat logs in again.
     */
    public void addMessageListener(MessageListener listener) {
        QBServer.getInstance().addMessageListener(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        QBServer.getInstance().removeMessageListener(listener);
    }

    public void logout() {
        QBServer.getInstance().chatLogout();
    }

    public void destroy() {
        logout();
        synchronized (QBChatService.class) {
            instance = null;
        }
    }

    public QBUser getUser() {
        return QBServer.getInstance().getChatUser();
    }

    public QBRoster getRoster() {
        return roster;
    }
}
