/*
 * Reads and deletes the notifications shown inside a dialog. A notification reaches its dialog
 * only through its occupant row, so both queries filter with an IN subquery built by the occupant
 * manager, which must be constructed first and passed in.
 */
package com.quickblox.q_municate_db.managers;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quickblox.q_municate_db.models.DialogNotification;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DialogNotificationDataManager extends BaseManager<DialogNotification, String> {

    private final DialogOccupantDataManager dialogOccupantDataManager;

    public DialogNotificationDataManager(Dao<DialogNotification, String> dialogNotificationDao,
            DialogOccupantDataManager dialogOccupantDataManager) {
        super(dialogNotificationDao);
        this.dialogOccupantDataManager = dialogOccupantDataManager;
    }

    /**
     * The dialog's notifications, oldest first.
     */
    public List<DialogNotification> getDialogNotificationsByDialogId(String dialogId) {
        try {
            // Ascending created date; a dialog with no occupants matches nothing and yields an
            // empty list, as does a failed query.
            return dao.queryBuilder()
                    .orderBy(DialogNotification.Column.CREATED_DATE, true)
                    .where().in(DialogNotification.Column.DIALOG_OCCUPANT_ID, dialogOccupantDataManager.idsOfDialogQuery(dialogId))
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "getDialogNotificationsByDialogId() - " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public void delete(String dialogNotificationId) {
        deleteById(dialogNotificationId);
    }

    /**
     * Package-private so that dialog deletion drives it; errors are logged and swallowed, so the
     * caller cannot tell a failed delete from one that matched no rows.
     */
    void deleteByDialogId(String dialogId) {
        try {
            DeleteBuilder<DialogNotification, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().in(DialogNotification.Column.DIALOG_OCCUPANT_ID, dialogOccupantDataManager.idsOfDialogQuery(dialogId));
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "deleteByDialogId() - " + e.getMessage(), e);
        }
    }
}
