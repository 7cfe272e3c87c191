/*
 * Holds one chat dialog as a row of the dialog table, keyed by a string id that the caller
 * assigns. Occupant rows join it to users, and the modified date drives the newest-first dialog
 * list.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Dialog.Column.TABLE_NAME)
public class Dialog implements Serializable {

    @DatabaseField(id = true, unique = true, columnName = Column.ID)
    private String dialogId;

    @DatabaseField(columnName = Column.ROOM_JID)
    private String roomJid;

    @DatabaseField(columnName = Column.TITLE)
    private String title;

    @DatabaseField(columnName = Column.PHOTO)
    private String photo;

    /**
     * Private or group; the managers pick out private dialogs by comparing this with PRIVATE, so a
     * null type never counts as private.
     */
    @DatabaseField(columnName = Column.TYPE)
    private Type type;

    /**
     * Sorted descending for the dialog list, so the larger the value, the nearer the top.
     */
    @DatabaseField(columnName = Column.MODIFIED_DATE)
    private long modifiedDate;

    public Dialog() {
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    @Override
    public String toString() {
        // Prints only id, title and type, leaving out roomJid, photo and the date.
        return "Dialog{" +
                "dialogId='" + dialogId + '\'' +
                ", title='" + title + '\'' +
                ", type=" + type +
                '}';
    }

    public enum Type {
        PRIVATE, GROUP
    }

    public interface Column {

        String TABLE_NAME = "dialog";
        /**
         * Reused as the foreign column name in the occupant table, so renaming it renames that
         * column too.
         */
        String ID = "dialog_id";
        String ROOM_JID = "room_jid";
        String TITLE = "title";
        String PHOTO = "photo";
        String TYPE = "type";
        String MODIFIED_DATE = "modified_date";
    }
}
