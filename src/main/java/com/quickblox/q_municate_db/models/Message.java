/*
 * Holds one chat message as a row keyed by a string id that the caller assigns. It points to an
 * occupant row, which ties it to a dialog and a user, and optionally to an attachment row that
 * MessageDataManager saves before the message.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Message.Column.TABLE_NAME)
public class Message implements Serializable {

    @DatabaseField(id = true, unique = true, columnName = Column.ID)
    private String messageId;

    /**
     * Required; the refresh level bounds how deep the automatic loading of the occupant and its
     * own foreign fields goes.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3,
            canBeNull = false, columnName = Column.DIALOG_OCCUPANT_ID)
    private DialogOccupant dialogOccupant;

    /**
     * May be null; only the attachment's id is stored in this row, and the attachment itself lives
     * in its own table.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = Column.ATTACHMENT_ID)
    private Attachment attachment;

    @DatabaseField(columnName = Column.STATE)
    private State state;

    @DatabaseField(columnName = Column.BODY)
    private String body;

    /**
     * Sort key for the oldest-first message list.
     */
    @DatabaseField(columnName = Column.CREATED_DATE)
    private long createdDate;

    public Message() {
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public DialogOccupant getDialogOccupant() {
        return dialogOccupant;
    }

    public void setDialogOccupant(DialogOccupant dialogOccupant) {
        this.dialogOccupant = dialogOccupant;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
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

    public interface Column {

        String TABLE_NAME = "message";
        String ID = "message_id";
        /**
         * Shares the occupant id's column name, which the dialog subquery matches against.
         */
        String DIALOG_OCCUPANT_ID = DialogOccupant.Column.ID;
        String ATTACHMENT_ID = Attachment.Column.ID;
        String STATE = "state";
        String BODY = "body";
        String CREATED_DATE = "created_date";
    }
}
