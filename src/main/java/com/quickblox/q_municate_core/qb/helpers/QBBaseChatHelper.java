package com.quickblox.q_municate_core.qb.helpers;

import android.content.Context;
import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.utils.DbUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.State;

/**
 * Sends chat messages through the chat connection and keeps each sent message in the local
 * database for its dialog. Subclasses open and close the chats they send to.
 */
public abstract class QBBaseChatHelper {

    public static final String EXTRA_OPPONENT_ID = "opponent_id";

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
