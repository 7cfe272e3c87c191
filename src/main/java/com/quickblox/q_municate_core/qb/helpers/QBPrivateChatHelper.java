/*
 * createChatLocally stores a dialog under the opponent id read from the Bundle, and closeChat
 * removes that entry. The send methods resolve their dialog through getPrivateChat, checking the
 * map first, then the stored private dialog, then a newly built one. They then pass it with a new
 * message to sendChatMessage in the base class, which also saves the dialog when it is not yet
 * stored.
 */
package com.quickblox.q_municate_core.qb.helpers;

import android.content.Context;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One-to-one chats, keyed by the opponent's id (the "opponent_id" of the Bundle).
 */
public class QBPrivateChatHelper extends QBBaseChatHelper {

    /**
     * Keys are opponent user ids, not dialog ids.
     */
    private final Map<Integer, QBChatDialog> privateChats = new HashMap<>();

    public QBPrivateChatHelper(Context context) {
        super(context);
    }

    @Override
    public void createChatLocally(QBChatDialog dialog, Bundle additional) throws QBResponseException {
        // The Bundle must not be null here. A missing key reads as 0, so the dialog would then be
        // stored under opponent id 0.
        privateChats.put(additional.getInt(EXTRA_OPPONENT_ID), dialog);
    }

    @Override
    public void closeChat(QBChatDialog dialog, Bundle additional) {
        // A null Bundle removes nothing, unlike createChatLocally, which requires one.
        if (additional != null) {
            privateChats.remove(additional.getInt(EXTRA_OPPONENT_ID));
        }
    }

    public void sendPrivateMessage(String body, int opponentId) throws QBResponseException {
        sendChatMessage(getPrivateChat(opponentId), createChatMessage(body));
    }

    public void sendPrivateMessageWithAttachImage(QBFile file, int opponentId) throws QBResponseException {
        sendChatMessage(getPrivateChat(opponentId), createChatMessageWithAttachment(file));
    }

    /**
     * The open chat with the opponent, else the stored private dialog with them, else a new
     * dialog that the server creates on the first message.
     */
    private QBChatDialog getPrivateChat(int opponentId) {
        QBChatDialog chatDialog = privateChats.get(opponentId);
        if (chatDialog != null) {
            return chatDialog;
        }
        // The current user's id is taken from the chat service's user and is used both for the
        // stored lookup and as an occupant.
        int currentUserId = QBChatService.getInstance().getUser().getId();
        DataManager dataManager = DataManager.getInstance();
        Dialog dialog = dataManager.getDialogDataManager().getPrivateDialogByOpponentId(opponentId, currentUserId);
        if (dialog != null) {
            return ChatUtils.createQBDialogFromLocalDialog(dataManager, dialog);
        }
        // This dialog has no id yet, and its occupant list holds the current user first and the
        // opponent second: with users 5 and 9 it is [5, 9].
        chatDialog = new QBChatDialog();
        chatDialog.setType(QBDialogType.PRIVATE);
        chatDialog.setRecipientId(opponentId);
        List<Integer> occupantIdsList = new ArrayList<>();
        occupantIdsList.add(currentUserId);
        occupantIdsList.add(opponentId);
        chatDialog.setOccupants(occupantIdsList);
        return chatDialog;
    }
}
