/*
 * Holds a notification shown inside a dialog, such as a friend request, accept or reject, as a row
 * keyed by a string id that the caller assigns. It reaches its dialog only through the occupant
 * row it points to, which is how the notification manager filters and deletes by dialog.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = DialogNotification.Column.TABLE_NAME)
public class DialogNotification implements Serializable {

    @DatabaseField(id = true, unique = true, columnName = Column.ID)
    private String dialogNotificationId;

    /**
     * Required: a notification cannot be saved without an occupant. Reading a notification loads
     * the occupant automatically, and the refresh level bounds how many foreign levels deep that
     * loading goes.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3,
            canBeNull = false, columnName = Column.DIALOG_OCCUPANT_ID)
    private DialogOccupant dialogOccupant;

    /**
     * Uses the same State enum as messages.
     */
    @DatabaseField(columnName = Column.STATE)
    private State state;

    @DatabaseField(columnName = Column.TYPE)
    private Type type;

    @DatabaseField(columnName = Column.BODY)
    private String body;

    /**
     * Sort key for the oldest-first notification list.
     */
    @DatabaseField(columnName = Column.CREATED_DATE)
    private long createdDate;

    public DialogNotification() {
    }

    public String getDialogNotificationId() {
        return dialogNotificationId;
    }

    public void setDialogNotificationId(String dialogNotificationId) {
        this.dialogNotificationId = dialogNotificationId;
    }

    public DialogOccupant getDialogOccupant() {
        return dialogOccupant;
    }

    public void setDialogOccupant(DialogOccupant dialogOccupant) {
        this.dialogOccupant = dialogOccupant;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public enum Type {
        FRIENDS_REQUEST, FRIENDS_ACCEPT, FRIENDS_REJECT
    }

    public interface Column {

        String TABLE_NAME = "dialog_notification";
        String ID = "dialog_notification_id";
        /**
         * Same column name as the occupant's id, which the dialog subquery selects.
         */
        String DIALOG_OCCUPANT_ID = DialogOccupant.Column.ID;
        String STATE = "state";
        String TYPE = "type";
        String BODY = "body";
        String CREATED_DATE = "created_date";
    }
}
