/*
 * Converts between the server user QBUser and the local User, one user or a whole collection at a
 * time.
 */
package com.quickblox.q_municate_core.utils;

import com.quickblox.q_municate_core.models.UserCustomData;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class UserFriendUtils {

    /**
     * A local user from a server user: avatar and status come from its custom data, the last
     * login in seconds.
     */
    public static User createLocalUser(QBUser qbUser) {
        User user = new User();
        user.setUserId(qbUser.getId());
        user.setFullName(qbUser.getFullName());
        user.setEmail(qbUser.getEmail());
        user.setLogin(qbUser.getLogin());
        // customDataToObject always returns an object, empty when there is no data or it is not
        // JSON, so the two getters below need no null check.
        UserCustomData userCustomData = Utils.customDataToObject(qbUser.getCustomData());
        user.setAvatar(userCustomData.getAvatar_url());
        user.setStatus(userCustomData.getStatus());
        // A null last-request time leaves last login unset. Otherwise milliseconds are cut to
        // seconds, for example 90500 ms becomes 90.
        if (qbUser.getLastRequestAt() != null) {
            user.setLastLogin(qbUser.getLastRequestAt().getTime() / 1000);
        }
        return user;
    }

    public static ArrayList<User> createUsersList(Collection<QBUser> qbUsersList) {
        ArrayList<User> usersList = new ArrayList<>();
        for (QBUser qbUser : qbUsersList) {
            usersList.add(createLocalUser(qbUser));
        }
        return usersList;
    }

    /**
     * Only id, full name, email and login go back to the server user; avatar, status and last
     * login are not copied.
     */
    public static QBUser createQbUser(User user) {
        QBUser qbUser = new QBUser();
        qbUser.setId(user.getUserId());
        qbUser.setFullName(user.getFullName());
        qbUser.setEmail(user.getEmail());
        qbUser.setLogin(user.getLogin());
        return qbUser;
    }
}
