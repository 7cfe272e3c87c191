/*
 * Static helpers that convert dialogs between the server type QBChatDialog and the local Dialog,
 * in both directions. They also find the opponent in a private dialog and merge stored messages
 * and notifications into one list ordered by time. createQBDialogFromLocalDialog and
 * getCombinationMessages read the local database, the second through DataManager.getInstance().
 * That means DataManager.init must have run first.
 */
package com.quickblox.q_municate_core.utils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatUtils {

    /**
     * The first occupant who is not the current user, or null when there is none.
     */
    public static User getOpponentFromPrivateDialog(User currentUser, List<DialogOccupant> occupantsList) {
        for (DialogOccupant dialogOccupant : occupantsList) {
            User user = dialogOccupant.getUser();
            // Occupants with no user are skipped. The first user who is not the current one is
            // returned, so in a list with several other users only the first counts.
            if (user != null && user.getUserId() != currentUser.getUserId()) {
                return user;
            }
        }
        return null;
    }

    /**
     * The server dialog for a local one, with its occupants read from the local database.
     */
    public static QBChatDialog createQBDialogFromLocalDialog(DataManager dataManager, Dialog dialog) {
        QBChatDialog qbDialog = new QBChatDialog(dialog.getDialogId());
        qbDialog.setName(dialog.getTitle());
        qbDialog.setPhoto(dialog.getPhoto());
        qbDialog.setRoomJid(dialog.getRoomJid());
        // Any type other than PRIVATE, including null, becomes GROUP.
        qbDialog.setType(Dialog.Type.PRIVATE.equals(dialog.getType()) ? QBDialogType.PRIVATE : QBDialogType.GROUP);
        // The local modified date stands in for the last-message date; createLocalDialog copies it
        // back the other way.
        qbDialog.setLastMessageDateSent(dialog.getModifiedDate());
        List<Integer> occupantIdsList = new ArrayList<>();
        for (DialogOccupant dialogOccupant : dataManager.getDialogOccupantDataManager()
                .getDialogOccupantsListByDialogId(dialog.getDialogId())) {
            // Every stored occupant of the dialog must have its user set, because getUser() is
            // dereferenced here without a check.
            occupantIdsList.add(dialogOccupant.getUser().getUserId());
        }
        qbDialog.setOccupants(occupantIdsList);
        return qbDialog;
    }

    /**
     * A local dialog for a server one; its title is the dialog's name (DbUtils names private
     * dialogs after the opponent).
     */
    public static Dialog createLocalDialog(QBChatDialog qbDialog) {
        Dialog dialog = new Dialog();
        dialog.setDialogId(qbDialog.getDialogId());
        dialog.setRoomJid(qbDialog.getRoomJid());
        dialog.setTitle(qbDialog.getName());
        dialog.setPhoto(qbDialog.getPhoto());
        // Any server type other than PRIVATE, including null, becomes GROUP.
        dialog.setType(QBDialogType.PRIVATE.equals(qbDialog.getType()) ? Dialog.Type.PRIVATE : Dialog.Type.GROUP);
        dialog.setModifiedDate(qbDialog.getLastMessageDateSent());
        return dialog;
    }

    /**
     * Messages and notifications in one list, oldest first.
     */
    public static List<CombinationMessage> createCombinationMessagesList(List<Message> messagesList,
            List<DialogNotification> dialogNotificationsList) {
        List<CombinationMessage> combinationMessagesList = new ArrayList<>();
        for (Message message : messagesList) {
            combinationMessagesList.add(new CombinationMessage(message));
        }
        for (DialogNotification dialogNotification : dialogNotificationsList) {
            combinationMessagesList.add(new CombinationMessage(dialogNotification));
        }
        // Collections.sort is stable, so entries with equal dates keep their insertion order,
        // messages before notifications. For example, message at 100, notification at 100 and
        // message at 90 sort to msg90, msg100, notif100.
        Collections.sort(combinationMessagesList, new Comparator<CombinationMessage>() {
            @Override
            public int compare(CombinationMessage first, CombinationMessage second) {
                // Long.compare avoids the overflow that subtracting two long dates and casting to
                // int could cause.
                return Long.compare(first.getCreatedDate(), second.getCreatedDate());
            }
        });
        return combinationMessagesList;
    }

    public static List<CombinationMessage> getCombinationMessages(String dialogId) {
        // Returns null until DataManager.init has been called, and the next line would then throw.
        DataManager dataManager = DataManager.getInstance();
        return createCombinationMessagesList(
                dataManager.getMessageDataManager().getMessagesByDialogId(dialogId),
                dataManager.getDialogNotificationDataManager().getDialogNotificationsByDialogId(dialogId));
    }
}
