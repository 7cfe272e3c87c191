/*
 * start sends a bare Intent with no extras. perform runs the steps in this order: chat logout,
 * then server sign-out, then clearing of local state. The local session, the shared preferences
 * and the database are cleared only after both remote calls return.
 */
package com.quickblox.q_municate_core.qb.commands.rest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.q_municate_core.core.command.ServiceCommand;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.users.QBUsers;

/**
 * Logs out of the chat and the server, then forgets the session, the saved user id and the
 * user's local data.
 */
public class QBLogoutCompositeCommand extends ServiceCommand {

    public static final String LOGOUT_ACTION = "logout_action";

    public QBLogoutCompositeCommand(Context context, String successAction, String failAction) {
        super(context, successAction, failAction);
    }

    public static void start(Context context) {
        Intent intent = new Intent(LOGOUT_ACTION, null, context, QBService.class);
        context.startService(intent);
    }

    @Override
    public Bundle perform(Bundle extras) throws Exception {
        QBChatService chatService = QBChatService.getInstance();
        // The logout is skipped when the chat is not logged in, so the command can still sign out
        // of the server without a chat connection.
        if (chatService.isLoggedIn()) {
            chatService.logout();
        }
        // perform() runs the request synchronously. If it throws, the method exits before any of
        // the local clearing below takes place.
        QBUsers.signOut().perform();

        // Clears in this order: the session, then the stored preferences, then every database
        // table.
        AppSession.getSession().closeAndClear();
        CoreSharedHelper.getInstance().clearAll();
        DataManager.getInstance().clearAllTables();
        return extras;
    }
}
