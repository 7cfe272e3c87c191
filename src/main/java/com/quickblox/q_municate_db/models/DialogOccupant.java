/*
 * Links one user to one dialog as a row with a generated numeric id; messages and notifications
 * point to this row rather than to the dialog.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = DialogOccupant.Column.TABLE_NAME)
public class DialogOccupant implements Serializable {

    /**
     * The database generates this on insert; createOrUpdate copies an existing row's id here so
     * the write updates instead of inserting.
     */
    @DatabaseField(generatedId = true, columnName = Column.ID)
    private long dialogOccupantId;

    /**
     * uniqueCombo on this column and the user column allows at most one row per dialog and user.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true, canBeNull = false,
            columnName = Column.DIALOG_ID)
    private Dialog dialog;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, uniqueCombo = true, canBeNull = false,
            columnName = Column.USER_ID)
    private User user;

    public DialogOccupant() {
    }

    public DialogOccupant(Dialog dialog, User user) {
        this.dialog = dialog;
        this.user = user;
    }

    public long getDialogOccupantId() {
        return dialogOccupantId;
    }

    public void setDialogOccupantId(long dialogOccupantId) {
        this.dialogOccupantId = dialogOccupantId;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public User getUser() {
        return user;
    }

    public interface Column {

        String TABLE_NAME = "dialog_occupant";
        String ID = "dialog_occupant_id";
        String DIALOG_ID = Dialog.Column.ID;
        String USER_ID = User.Column.ID;
    }
}
