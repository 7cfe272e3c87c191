/*
 * Saves server users, dialogs, messages and notifications into the local tables through
 * DataManager. Occupant rows point at user rows, so each save path first fetches users the
 * database lacks. saveDialogToCache calls saveMissingUsers directly. saveMessageToCache and
 * saveDialogNotification go through getOrCreateDialogOccupant, which calls it only when the
 * occupant row is missing. The server request uses perform(), which returns the users directly, so
 * these methods block while it runs and throw QBResponseException when it fails.
 */
package com.quickblox.q_municate_core.utils;

import android.os.Bundle;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.State;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Stores server users, dialogs, messages and notifications in the local database.
 */
public class DbUtils {

    /**
     * Attachment type string that getAttachmentType maps to DOC.
     */
    public static final String ATTACHMENT_FILE_TYPE = "file";

    /**
     * Fetches and stores the users of the given ids that the local database does not hold yet.
     */
    public static void saveMissingUsers(DataManager dataManager, Collection<Integer> userIds)
            throws QBResponseException {
        List<Integer> missingIds = new ArrayList<>();
        for (Integer userId : userIds) {
            // The contains check removes duplicates, so each id is asked for once. For example,
            // [5, 5, 7] with user 7 already stored gives [5].
            if (!missingIds.contains(userId) && dataManager.getUserDataManager().get(userId) == null) {
                missingIds.add(userId);
            }
        }
        // When every user is already stored, no server request is made.
        if (missingIds.isEmpty()) {
            return;
        }
        // Each returned user is stored with createOrUpdate. An id the server does not return stays
        // absent locally.
        for (QBUser qbUser : QBUsers.getUsersByIDs(missingIds, null, new Bundle()).perform()) {
            dataManager.getUserDataManager().createOrUpdate(UserFriendUtils.createLocalUser(qbUser));
        }
    }

    /**
     * Stores a dialog with its occupants (and their users). A private dialog without a name is
     * titled after the occupant who is not the current user.
     */
    public static Dialog saveDialogToCache(DataManager dataManager, QBChatDialog qbDialog, int currentUserId)
            throws QBResponseException {
        // Users are saved first so the lookup in the loop below finds them in the local table.
        saveMissingUsers(dataManager, qbDialog.getOccupants());
        Dialog dialog = ChatUtils.createLocalDialog(qbDialog);
        List<User> occupantUsers = new ArrayList<>();
        for (Integer occupantId : qbDialog.getOccupants()) {
            User user = dataManager.getUserDataManager().get(occupantId);
            occupantUsers.add(user);
            // Only a private dialog with a blank title takes the name of an occupant other than
            // the current user. For example, with occupants [10, 42], current user 10 and an empty
            // title, the title becomes user 42's full name. Once set, isValid is true, so later
            // occupants do not overwrite it.
            if (Dialog.Type.PRIVATE.equals(dialog.getType()) && !StringUtils.isValid(dialog.getTitle())
                    && occupantId != currentUserId) {
                dialog.setTitle(user.getFullName());
            }
        }
        // The dialog row is written before its occupant rows, which reference it.
        dataManager.getDialogDataManager().createOrUpdate(dialog);
        for (User user : occupantUsers) {
            dataManager.getDialogOccupantDataManager().createOrUpdate(new DialogOccupant(dialog, user));
        }
        return dialog;
    }

    /**
     * The user's occupant row in the stored dialog, added (with the user) when missing.
     */
    public static DialogOccupant getOrCreateDialogOccupant(DataManager dataManager, String dialogId, int userId)
            throws QBResponseException {
        DialogOccupant dialogOccupant = dataManager.getDialogOccupantDataManager().getDialogOccupant(dialogId, userId);
        if (dialogOccupant == null) {
            saveMissingUsers(dataManager, Collections.singletonList(userId));
            // The dialog must already be stored, since getByDialogId supplies the occupant's
            // dialog.
            dialogOccupant = new DialogOccupant(dataManager.getDialogDataManager().getByDialogId(dialogId),
                    dataManager.getUserDataManager().get(userId));
            dataManager.getDialogOccupantDataManager().createOrUpdate(dialogOccupant);
            // Read back after saving so the caller gets the row as the database holds it.
            dialogOccupant = dataManager.getDialogOccupantDataManager().getDialogOccupant(dialogId, userId);
        }
        return dialogOccupant;
    }

    /**
     * Stores a server message (and its first attachment) in its stored dialog, and moves the
     * dialog's modified date up to the message's.
     */
    public static Message saveMessageToCache(DataManager dataManager, QBChatMessage qbMessage, State state)
            throws QBResponseException {
        Message message = new Message();
        message.setMessageId(qbMessage.getId());
        message.setDialogOccupant(getOrCreateDialogOccupant(dataManager, qbMessage.getDialogId(),
                qbMessage.getSenderId()));
        message.setBody(qbMessage.getBody());
        message.setCreatedDate(qbMessage.getDateSent());
        message.setState(state);
        // Only the first attachment is stored; any others on the message are dropped.
        Iterator<QBAttachment> attachments = qbMessage.getAttachments().iterator();
        if (attachments.hasNext()) {
            message.setAttachment(createLocalAttachment(attachments.next()));
        }
        dataManager.getMessageDataManager().createOrUpdate(message);

        Dialog dialog = dataManager.getDialogDataManager().getByDialogId(qbMessage.getDialogId());
        // The date only moves forward and the dialog must already be stored. For example, a
        // modified date of 200 and a message at 150 leave it unchanged; a message at 250 sets it
        // to 250 and saves the dialog.
        if (dialog.getModifiedDate() < qbMessage.getDateSent()) {
            dialog.setModifiedDate(qbMessage.getDateSent());
            dataManager.getDialogDataManager().createOrUpdate(dialog);
        }
        return message;
    }

    /**
     * Stores a notification from the given user in the stored dialog; the same id replaces it.
     */
    public static DialogNotification saveDialogNotification(DataManager dataManager, String notificationId,
            String dialogId, int senderId, DialogNotification.Type type, String body)
            throws QBResponseException {
        DialogNotification dialogNotification = new DialogNotification();
        dialogNotification.setDialogNotificationId(notificationId);
        dialogNotification.setDialogOccupant(getOrCreateDialogOccupant(dataManager, dialogId, senderId));
        dialogNotification.setType(type);
        dialogNotification.setBody(body);
        dialogNotification.setState(State.DELIVERED);
        // Current time in whole seconds: milliseconds divided by 1000, truncated.
        dialogNotification.setCreatedDate(System.currentTimeMillis() / 1000);
        // createOrUpdate replaces an existing row with the same notification id.
        dataManager.getDialogNotificationDataManager().createOrUpdate(dialogNotification);
        return dialogNotification;
    }

    public static Attachment createLocalAttachment(QBAttachment qbAttachment) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentId(qbAttachment.getId());
        attachment.setName(qbAttachment.getName());
        attachment.setSize(qbAttachment.getSize());
        attachment.setRemoteUrl(qbAttachment.getUrl());
        attachment.setType(getAttachmentType(qbAttachment.getType()));
        return attachment;
    }

    /**
     * The constants are the receivers of equals, so a null type is handled. Null and unknown types
     * fall through to OTHER.
     */
    private static Attachment.Type getAttachmentType(String type) {
        if (QBAttachment.IMAGE_TYPE.equals(type)) {
            return Attachment.Type.IMAGE;
        } else if (QBAttachment.AUDIO_TYPE.equals(type)) {
            return Attachment.Type.AUDIO;
        } else if (QBAttachment.VIDEO_TYPE.equals(type)) {
            return Attachment.Type.VIDEO;
        } else if (ATTACHMENT_FILE_TYPE.equals(type)) {
            return Attachment.Type.DOC;
        }
        return Attachment.Type.OTHER;
    }
}
