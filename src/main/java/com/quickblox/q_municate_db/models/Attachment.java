/*
 * Describes a file attached to a message as one row of the attachment table, keyed by a string id;
 * messages refer to it through that id.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Attachment.Column.TABLE_NAME)
public class Attachment implements Serializable {

    /**
     * The id is the primary key and is assigned by the caller, not generated, so it must be set
     * before saving.
     */
    @DatabaseField(id = true, unique = true, columnName = Column.ID)
    private String attachmentId;

    /**
     * By default ORMLite stores enum fields by constant name, so renaming a Type constant leaves
     * old rows holding a name that no longer matches.
     */
    @DatabaseField(columnName = Column.TYPE)
    private Type type;

    @DatabaseField(columnName = Column.NAME)
    private String name;

    /**
     * Size is kept as a double, and this class fixes no unit for it.
     */
    @DatabaseField(columnName = Column.SIZE)
    private double size;

    @DatabaseField(columnName = Column.REMOTE_URL)
    private String remoteUrl;

    public Attachment() {
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public enum Type {
        IMAGE, AUDIO, VIDEO, DOC, OTHER
    }

    public interface Column {

        String TABLE_NAME = "attachment";
        String ID = "attachment_id";
        String TYPE = "type";
        String NAME = "name";
        String SIZE = "size";
        String REMOTE_URL = "remote_url";
    }
}
