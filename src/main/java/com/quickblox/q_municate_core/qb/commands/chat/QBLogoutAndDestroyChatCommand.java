/*
 * start packs two boolean flags into an Intent addressed to QBService under
 * LOGOUT_AND_DESTROY_CHAT_ACTION. perform later reads both flags back from the extras and acts on
 * the shared QBChatService instance, returning the extras unchanged.
 */
package com.quickblox.q_municate_core.qb.commands.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.q_municate_core.core.command.ServiceCommand;
import com.quickblox.q_municate_core.service.QBService;

/**
 * Logs out of the chat when asked to, and destroys the chat connection when asked to.
 */
public class QBLogoutAndDestroyChatCommand extends ServiceCommand {

    public static final String LOGOUT_AND_DESTROY_CHAT_ACTION = "logout_and_destroy_chat_action";

    private static final String EXTRA_LOGOUT = "logout";
    private static final String EXTRA_DESTROY_CHAT = "destroy_chat";

    public QBLogoutAndDestroyChatCommand(Context context, String successAction, String failAction) {
        super(context, successAction, failAction);
    }

    public static void start(Context context, boolean logout, boolean destroyChat) {
        Intent intent = new Intent(LOGOUT_AND_DESTROY_CHAT_ACTION, null, context, QBService.class);
        intent.putExtra(EXTRA_LOGOUT, logout);
        intent.putExtra(EXTRA_DESTROY_CHAT, destroyChat);
        context.startService(intent);
    }

    @Override
    public Bundle perform(Bundle extras) throws Exception {
        QBChatService chatService = QBChatService.getInstance();
        // A missing flag reads as false. Logout is attempted only while the service reports a
        // login, so calling the command while disconnected skips it.
        if (extras.getBoolean(EXTRA_LOGOUT) && chatService.isLoggedIn()) {
            chatService.logout();
        }
        // This step does not depend on the logout flag and runs after it, so passing both flags as
        // true logs out first and then destroys the connection.
        if (extras.getBoolean(EXTRA_DESTROY_CHAT)) {
            chatService.destroy();
        }
        return extras;
    }
}
