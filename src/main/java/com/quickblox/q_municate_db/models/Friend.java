/*
 * Marks a stored user as a friend, with a generated id and a reference to the user.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Friend.Column.TABLE_NAME)
public class Friend implements Serializable {

    @DatabaseField(generatedId = true, columnName = Column.ID)
    private long friendId;

    /**
     * unique allows one friend row per user, which FriendDataManager relies on when it reuses an
     * existing row's id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, unique = true, canBeNull = false,
            columnName = Column.USER_ID)
    private User user;

    public Friend() {
    }

    public Friend(User user) {
        this.user = user;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public User getUser() {
        return user;
    }

    public interface Column {

        String TABLE_NAME = "friend";
        String ID = "friend_id";
        String USER_ID = User.Column.ID;
    }
}
