package com.quickblox.q_municate_core.qb.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.utils.broadcasts.ChatMessageReceiver;
import com.quickblox.q_municate_core.utils.DbUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.State;

/**
 * Sends chat messages through the chat connection and keeps each sent message in the local
 * database for its dialog, as it does each message other users send once it listens to the chat.
 * Subclasses open and close the chats they send to.
 */
public abstract class QBBaseChatHelper implements QBChatService.MessageListener {

    public static final String EXTRA_OPPONENT_ID = "opponent_id";

    private static final String TAG = QBBaseChatHelper.class.getSimpleName();

    protected final Context context;

    public QBBaseChatHelper(Context context) {
        this.context = context;
    }

    public abstract void createChatLocally(QBChatDialog dialog, Bundle additional) throws QBResponseException;

    public abstract void closeChat(QBChatDialog dialog, Bundle additional);

    protected QBChatMessage createChatMessage(String body) {
        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setBody(body);
        return chatMessage;
    }

    /**
     * A message carrying the file as its attachment; its body is the file name.
     */
    protected QBChatMessage createChatMessageWithAttachment(QBFile file) {
        QBAttachment attachment = new QBAttachment(getAttachmentType(file.getContentType()));
        attachment.setId(String.valueOf(file.getId()));
        attachment.setName(file.getName());
        attachment.setSize(file.getSize());
        attachment.setUrl(file.getPublicUrl());
        QBChatMessage chatMessage = createChatMessage(file.getName());
        chatMessage.addAttachment(attachment);
        return chatMessage;
    }

    /**
     * Sends the message to the dialog, stores the dialog when it is new here, then the message.
     */
    protected void sendChatMessage(QBChatDialog dialog, QBChatMessage chatMessage) throws QBResponseException {
        dialog.sendMessage(chatMessage);

        DataManager dataManager = DataManager.getInstance();
        if (dataManager.getDialogDataManager().getByDialogId(chatMessage.getDialogId()) == null) {
            DbUtils.saveDialogToCache(dataManager, dialog, QBChatService.getInstance().getUser().getId());
        }
        DbUtils.saveMessageToCache(dataManager, chatMessage, State.SYNC);
    }

    /**
     * Stores a message another user sent (to a dialog of any type) and hands it to
     * ChatMessageReceiver, which shows a notification while the app is in the background.
     */
    @Override
    public void processMessage(QBChatMessage chatMessage) {
        DataManager dataManager = DataManager.getInstance();
        try {
            DbUtils.saveMessageToCache(dataManager, chatMessage, State.DELIVERED);
        } catch (QBResponseException e) {
            Log.e(TAG, "Incoming message not stored: " + e.getMessage());
            return;
        }
        context.sendBroadcast(new Intent(context, ChatMessageReceiver.class)
                .putExtra("chat_message", chatMessage.getBody())
                .putExtra("user", dataManager.getUserDataManager().get(chatMessage.getSenderId()))
                .putExtra("dialog_id", chatMessage.getDialogId()));
    }

    private static String getAttachmentType(String contentType) {
        if (contentType != null) {
            if (contentType.startsWith("image/")) {
                return QBAttachment.IMAGE_TYPE;
            } else if (contentType.startsWith("audio/")) {
                return QBAttachment.AUDIO_TYPE;
            } else if (contentType.startsWith("video/")) {
                return QBAttachment.VIDEO_TYPE;
            }
        }
        return DbUtils.ATTACHMENT_FILE_TYPE;
    }
}
