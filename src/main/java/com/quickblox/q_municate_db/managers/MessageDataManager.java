/*
 * Persists and queries chat messages, which belong to a dialog only through their occupant row.
 * Saving a message writes its attachment first and then the message. Listing and deleting by
 * dialog use the occupant manager's id subquery, and SQL errors are logged rather than thrown.
 */
package com.quickblox.q_municate_db.managers;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Message;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDataManager extends BaseManager<Message, String> {

    private final Dao<Attachment, String> attachmentDao;
    private final DialogOccupantDataManager dialogOccupantDataManager;

    public MessageDataManager(Dao<Message, String> messageDao, Dao<Attachment, String> attachmentDao,
            DialogOccupantDataManager dialogOccupantDataManager) {
        super(messageDao);
        this.attachmentDao = attachmentDao;
        this.dialogOccupantDataManager = dialogOccupantDataManager;
    }

    /**
     * Stores the message and its attachment, if it has one.
     */
    @Override
    public void createOrUpdate(Message message) {
        if (message.getAttachment() != null) {
            try {
                // A failed attachment write is only logged, and the message is still saved with
                // the attachment's id in its row.
                attachmentDao.createOrUpdate(message.getAttachment());
            } catch (SQLException e) {
                Log.e(TAG, "createOrUpdate() attachment - " + e.getMessage(), e);
            }
        }
        super.createOrUpdate(message);
    }

    /**
     * Writes the changed message (e.g. its state). No observer is registered on messages, so the
     * notify flag has nobody to tell.
     */
    public void update(Message message, boolean notify) {
        update(message);
    }

    /**
     * The dialog's messages, oldest first.
     */
    public List<Message> getMessagesByDialogId(String dialogId) {
        try {
            // Oldest first by created date; messages from every occupant of the dialog are
            // included.
            return dao.queryBuilder()
                    .orderBy(Message.Column.CREATED_DATE, true)
                    .where().in(Message.Column.DIALOG_OCCUPANT_ID, dialogOccupantDataManager.idsOfDialogQuery(dialogId))
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "getMessagesByDialogId() - " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * Dialog deletion calls this before the occupant rows go, because the subquery finds nothing
     * once they are deleted.
     */
    public void deleteMessagesByDialogId(String dialogId) {
        try {
            DeleteBuilder<Message, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in(Message.Column.DIALOG_OCCUPANT_ID, dialogOccupantDataManager.idsOfDialogQuery(dialogId));
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "deleteMessagesByDialogId() - " + e.getMessage(), e);
        }
    }

    public void delete(String messageId) {
        deleteById(messageId);
    }
}
