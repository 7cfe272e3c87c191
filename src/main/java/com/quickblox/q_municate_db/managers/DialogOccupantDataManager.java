/*
 * Stores and queries the occupant rows that pair a dialog with a user, which message and
 * notification rows point to. Queries bind their values through SelectArg, log SQL errors and
 * return an empty list or null instead of throwing. The id subquery is the exception: it passes
 * its error to the caller building the outer query. createOrUpdate keeps one row per dialog and
 * user by reusing the stored row's id.
 */
package com.quickblox.q_municate_db.managers;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DialogOccupantDataManager extends BaseManager<DialogOccupant, Long> {

    public DialogOccupantDataManager(Dao<DialogOccupant, Long> dialogOccupantDao) {
        super(dialogOccupantDao);
    }

    /**
     * The dialog's occupants in the order they were stored.
     */
    public List<DialogOccupant> getDialogOccupantsListByDialogId(String dialogId) {
        try {
            return dao.queryBuilder()
                    .orderBy(DialogOccupant.Column.ID, true)
                    .where().eq(DialogOccupant.Column.DIALOG_ID, new SelectArg(dialogId))
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "getDialogOccupantsListByDialogId() - " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    /**
     * The user's occupant row in a private dialog, or null when the user has none.
     */
    public DialogOccupant getDialogOccupantForPrivateChat(int userId) {
        // Scans all of the user's occupant rows in id order and returns the first whose dialog is
        // private, so with several private dialogs the row with the lowest id wins.
        for (DialogOccupant occupant : getAllByUserId(userId)) {
            if (occupant.getDialog() != null && Dialog.Type.PRIVATE.equals(occupant.getDialog().getType())) {
                return occupant;
            }
        }
        return null;
    }

    public DialogOccupant getDialogOccupant(String dialogId, int userId) {
        try {
            // queryForFirst returns null when no row matches, and callers read that as "not an
            // occupant".
            return dao.queryBuilder().where()
                    .eq(DialogOccupant.Column.DIALOG_ID, new SelectArg(dialogId))
                    .and().eq(DialogOccupant.Column.USER_ID, new SelectArg(userId))
                    .queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getDialogOccupant() - " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * One row per dialog and user: an occupant already stored for both is updated in place.
     */
    @Override
    public void createOrUpdate(DialogOccupant dialogOccupant) {
        // The dialog and the user must both be set, or this throws NullPointerException. Copying
        // the stored id turns the write into an update of that row; without it a new row would be
        // inserted and clash with the unique dialog-and-user combination.
        DialogOccupant existing = getDialogOccupant(dialogOccupant.getDialog().getDialogId(),
                dialogOccupant.getUser().getUserId());
        if (existing != null) {
            dialogOccupant.setDialogOccupantId(existing.getDialogOccupantId());
        }
        super.createOrUpdate(dialogOccupant);
    }

    List<DialogOccupant> getAllByUserId(int userId) {
        try {
            return dao.queryBuilder()
                    .orderBy(DialogOccupant.Column.ID, true)
                    .where().eq(DialogOccupant.Column.USER_ID, new SelectArg(userId))
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "getAllByUserId() - " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }

    void deleteByDialogId(String dialogId) {
        deleteBy(DialogOccupant.Column.DIALOG_ID, dialogId);
    }

    /**
     * Selects the ids of the dialog's occupants, for an IN clause of the tables that point to them.
     */
    QueryBuilder<DialogOccupant, Long> idsOfDialogQuery(String dialogId) throws SQLException {
        QueryBuilder<DialogOccupant, Long> queryBuilder = dao.queryBuilder();
        // Only the id column is selected, so the builder can serve as the right side of an IN
        // clause; the outer query runs it, not this method.
        queryBuilder.selectColumns(DialogOccupant.Column.ID)
                .where().eq(DialogOccupant.Column.DIALOG_ID, new SelectArg(dialogId));
        return queryBuilder;
    }
}
