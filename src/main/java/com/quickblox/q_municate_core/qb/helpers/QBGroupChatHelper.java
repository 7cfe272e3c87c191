/*
 * createChatLocally joins a dialog and records it under its room jid, and closeChat removes it
 * from that map. Both send methods resolve their dialog through getGroupChat and pass it, with a
 * freshly built message, to sendChatMessage in the base class, which sends the message and stores
 * it.
 */
package com.quickblox.q_municate_core.qb.helpers;

import android.content.Context;
import android.os.Bundle;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Group chats, keyed by room jid. A room is joined when its chat is created; sending to a room
 * that is not joined fails with IllegalStateException.
 */
public class QBGroupChatHelper extends QBBaseChatHelper {

    /**
     * Holds one dialog per room jid. Creating a chat again for the same jid replaces the earlier
     * entry.
     */
    private final Map<String, QBChatDialog> groupChats = new HashMap<>();

    public QBGroupChatHelper(Context context) {
        super(context);
    }

    @Override
    public void createChatLocally(QBChatDialog dialog, Bundle additional) throws QBResponseException {
        // join runs before put, so a room whose join throws is never recorded in the map.
        dialog.join();
        groupChats.put(dialog.getRoomJid(), dialog);
    }

    @Override
    public void closeChat(QBChatDialog dialog, Bundle additional) {
        // Only the map entry is removed; no leave call is made on the dialog.
        groupChats.remove(dialog.getRoomJid());
    }

    public void sendGroupMessage(String roomJid, String body) throws QBResponseException {
        // A null dialogId is passed here, so if the last fallback in getGroupChat is reached, the
        // dialog it builds has a null id.
        sendChatMessage(getGroupChat(roomJid, null), createChatMessage(body));
    }

    public void sendGroupMessageWithAttachImage(String roomJid, QBFile file, String dialogId)
            throws QBResponseException {
        sendChatMessage(getGroupChat(roomJid, dialogId), createChatMessageWithAttachment(file));
    }

    /**
     * The joined chat of the room, else the room's dialog as stored (not joined).
     */
    private QBChatDialog getGroupChat(String roomJid, String dialogId) {
        QBChatDialog chatDialog = groupChats.get(roomJid);
        if (chatDialog != null) {
            return chatDialog;
        }
        DataManager dataManager = DataManager.getInstance();
        // Scans every stored dialog in turn and takes the first one whose room jid matches; a null
        // roomJid never matches any of them.
        for (Dialog dialog : dataManager.getDialogDataManager().getAllSorted()) {
            if (roomJid != null && roomJid.equals(dialog.getRoomJid())) {
                return ChatUtils.createQBDialogFromLocalDialog(dataManager, dialog);
            }
        }
        // Last resort: a GROUP dialog built only from the jid and the given id.
        chatDialog = new QBChatDialog(dialogId);
        chatDialog.setRoomJid(roomJid);
        chatDialog.setType(QBDialogType.GROUP);
        return chatDialog;
    }
}
