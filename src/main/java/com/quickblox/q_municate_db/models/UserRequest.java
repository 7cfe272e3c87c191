/*
 * Maps one user_request row through ORMLite: a generated id plus a required User reference that is
 * unique per row and that ORMLite refreshes when a request is read.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = UserRequest.Column.TABLE_NAME)
public class UserRequest implements Serializable {

    @DatabaseField(generatedId = true, columnName = Column.ID)
    private long requestId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, unique = true, canBeNull = false,
            columnName = Column.USER_ID)
    private User user;

    public interface Column {

        String TABLE_NAME = "user_request";
        String ID = "request_id";
        /**
         * The foreign column reuses the User id column name, so both tables name the key the same
         * way.
         */
        String USER_ID = User.Column.ID;
    }
}
