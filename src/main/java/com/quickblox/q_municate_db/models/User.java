/*
 * Holds a user as a row keyed by the user's numeric id, which the caller assigns. Friend and
 * occupant rows point to it. Two User objects are equal whenever their ids match, whatever their
 * other fields hold.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = User.Column.TABLE_NAME)
public class User implements Serializable {

    /**
     * Primary key, not generated, so it must be set before saving; equals and hashCode depend on
     * it, so changing it while the object sits in a hash set or map makes it unreachable there.
     */
    @DatabaseField(id = true, unique = true, columnName = Column.ID)
    private int userId;

    @DatabaseField(columnName = Column.FULL_NAME)
    private String fullName;

    @DatabaseField(columnName = Column.EMAIL)
    private String email;

    @DatabaseField(columnName = Column.LOGIN)
    private String login;

    @DatabaseField(columnName = Column.AVATAR)
    private String avatar;

    @DatabaseField(columnName = Column.STATUS)
    private String status;

    @DatabaseField(columnName = Column.LAST_LOGIN)
    private long lastLogin;

    public User() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof User)) {
            return false;
        }
        // Only the id is compared, so two copies of a user with different names or avatars are
        // equal; subclasses pass the instanceof test too.
        return userId == ((User) object).getUserId();
    }

    @Override
    public int hashCode() {
        // Returning the id itself keeps hashCode consistent with equals; id 42 hashes to 42.
        return userId;
    }

    @Override
    public String toString() {
        // Prints only the id and full name, leaving out email, login and the other fields.
        return "User{" +
                "userId=" + userId +
                ", fullName='" + fullName + '\'' +
                '}';
    }

    public interface Column {

        String TABLE_NAME = "user";
        /**
         * Also used as the foreign column name in the friend and occupant tables.
         */
        String ID = "user_id";
        String FULL_NAME = "full_name";
        String EMAIL = "email";
        String LOGIN = "login";
        String AVATAR = "avatar";
        String STATUS = "status";
        String LAST_LOGIN = "last_login";
    }
}
