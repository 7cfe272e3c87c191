/*
 * Reads and deletes stored chat dialogs, reaching the other tables through the DataManager passed
 * in. Listing and lookup by id go straight to the dialog table. Deletion and the private-dialog
 * search walk the occupant rows that link dialogs to users, and deleting a dialog also removes the
 * rows that hang off it.
 */
package com.quickblox.q_municate_db.managers;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DialogDataManager extends BaseManager<Dialog, String> {

    private final DataManager dataManager;

    public DialogDataManager(Dao<Dialog, String> dialogDao, DataManager dataManager) {
        super(dialogDao);
        this.dataManager = dataManager;
    }

    /**
     * Newest first, by modified date.
     */
    public List<Dialog> getAllSorted() {
        try {
            // The false flag sorts descending, so the largest modified date comes first; a failed
            // query yields an empty list, not null.
            return dao.queryBuilder().orderBy(Dialog.Column.MODIFIED_DATE, false).query();
        } catch (SQLException e) {
            Log.e(TAG, "getAllSorted() - " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    public Dialog getByDialogId(String dialogId) {
        return getById(dialogId);
    }

    /**
     * Deletes the dialog together with its messages, notifications and occupants.
     */
    @Override
    public void deleteById(String dialogId) {
        // Messages and notifications are found through a subquery over the dialog's occupant ids,
        // so they must be deleted before the occupants; deleting occupants first would leave those
        // rows behind, matched by nothing.
        dataManager.getMessageDataManager().deleteMessagesByDialogId(dialogId);
        dataManager.getDialogNotificationDataManager().deleteByDialogId(dialogId);
        dataManager.getDialogOccupantDataManager().deleteByDialogId(dialogId);
        super.deleteById(dialogId);
    }

    /**
     * The private dialog that both users occupy, or null.
     */
    public Dialog getPrivateDialogByOpponentId(int userId, int currentUserId) {
        DialogOccupantDataManager occupantDataManager = dataManager.getDialogOccupantDataManager();
        // Takes the opponent's occupant rows in id order and returns the first private dialog that
        // also has an occupant row for the current user; when both ids are equal, this is just
        // that user's first private dialog.
        for (DialogOccupant occupant : occupantDataManager.getAllByUserId(userId)) {
            Dialog dialog = occupant.getDialog();
            if (dialog != null && Dialog.Type.PRIVATE.equals(dialog.getType())
                    && occupantDataManager.getDialogOccupant(dialog.getDialogId(), currentUserId) != null) {
                return dialog;
            }
        }
        return null;
    }
}
