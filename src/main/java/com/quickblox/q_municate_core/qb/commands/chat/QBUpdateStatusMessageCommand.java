/*
 * start serializes the CombinationMessage and the forPrivate flag into an Intent for QBService.
 * perform deserializes the row and picks a table by its notification type: notification rows are
 * rebuilt as a DialogNotification and passed to createOrUpdate, while message rows go through
 * toMessage to the message manager. The dialog argument of start is not put into the Intent.
 */
package com.quickblox.q_municate_core.qb.commands.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.q_municate_core.core.command.ServiceCommand;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.DialogNotification;

/**
 * Stores the new state (e.g. read) of a chat row, a message or a notification, in the local
 * database, where the row is found by its id.
 */
public class QBUpdateStatusMessageCommand extends ServiceCommand {

    public static final String UPDATE_STATUS_MESSAGE_ACTION = "update_status_message_action";

    /**
     * These keys must match between start and perform, because perform reads back exactly what
     * start wrote.
     */
    private static final String EXTRA_COMBINATION_MESSAGE = "combination_message";
    private static final String EXTRA_FOR_PRIVATE = "for_private";

    public QBUpdateStatusMessageCommand(Context context, String successAction, String failAction) {
        super(context, successAction, failAction);
    }

    public static void start(Context context, QBChatDialog dialog, CombinationMessage combinationMessage,
            boolean forPrivate) {
        Intent intent = new Intent(UPDATE_STATUS_MESSAGE_ACTION, null, context, QBService.class);
        intent.putExtra(EXTRA_COMBINATION_MESSAGE, combinationMessage);
        intent.putExtra(EXTRA_FOR_PRIVATE, forPrivate);
        context.startService(intent);
    }

    @Override
    public Bundle perform(Bundle extras) throws Exception {
        // The extra must be present, because the very next branch calls methods on the
        // deserialized row.
        CombinationMessage combinationMessage = (CombinationMessage) extras.getSerializable(EXTRA_COMBINATION_MESSAGE);
        boolean forPrivate = extras.getBoolean(EXTRA_FOR_PRIVATE);
        DataManager dataManager = DataManager.getInstance();
        // A non-null type can come only from the notification constructor of CombinationMessage,
        // so this check separates notification rows from message rows.
        if (combinationMessage.getNotificationType() != null) {
            // The notification is rebuilt field by field under the row's own id, so createOrUpdate
            // writes over the stored notification with that id, including its new state.
            DialogNotification dialogNotification = new DialogNotification();
            dialogNotification.setDialogNotificationId(combinationMessage.getMessageId());
            dialogNotification.setDialogOccupant(combinationMessage.getDialogOccupant());
            dialogNotification.setType(combinationMessage.getNotificationType());
            dialogNotification.setBody(combinationMessage.getBody());
            dialogNotification.setState(combinationMessage.getState());
            dialogNotification.setCreatedDate(combinationMessage.getCreatedDate());
            dataManager.getDialogNotificationDataManager().createOrUpdate(dialogNotification);
        } else {
            // forPrivate reaches storage only on this branch; the notification branch ignores it.
            dataManager.getMessageDataManager().update(combinationMessage.toMessage(), forPrivate);
        }
        return extras;
    }
}
