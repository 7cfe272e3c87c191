// Stands in for the QuickBlox Android SDK (dialogs and message history over REST).
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;

import java.util.ArrayList;

public class QBRestChatService {

    /**
     * The signed-in user's dialogs of the given type (null: all), latest message first.
     */
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(final QBDialogType type,
            final QBPagedRequestBuilder builder) {
        return QBServer.request(new QBServer.Call<ArrayList<QBChatDialog>>() {
            @Override
            public ArrayList<QBChatDialog> call() throws QBResponseException {
                return QBServer.getInstance().getChatDialogs(type, builder);
            }
        }, null);
    }

    /**
     * The kept messages of a dialog, oldest first.
     */
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(final QBChatDialog dialog,
            final QBPagedRequestBuilder builder) {
        return QBServer.request(new QBServer.Call<ArrayList<QBChatMessage>>() {
            @Override
            public ArrayList<QBChatMessage> call() throws QBResponseException {
                return QBServer.getInstance().getDialogMessages(dialog, builder);
            }
        }, null);
    }
}
