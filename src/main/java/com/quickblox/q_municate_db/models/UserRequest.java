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

    @DatabaseField(columnName = Column.STATUS)
    private RequestStatus requestStatus;

    public UserRequest() {
    }

    public UserRequest(User user, RequestStatus requestStatus) {
        this.user = user;
        this.requestStatus = requestStatus;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public enum RequestStatus {
        INCOMING, OUTGOING
    }

    public interface Column {

        String TABLE_NAME = "user_request";
        String ID = "request_id";
        String USER_ID = User.Column.ID;
        String STATUS = "request_status";
    }
}
