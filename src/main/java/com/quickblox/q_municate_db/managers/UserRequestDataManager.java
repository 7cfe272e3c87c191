/*
 * Tells whether any user request row refers to a given user id.
 */
package com.quickblox.q_municate_db.managers;

import com.j256.ormlite.dao.Dao;
import com.quickblox.q_municate_db.models.UserRequest;

public class UserRequestDataManager extends BaseManager<UserRequest, Long> {

    public UserRequestDataManager(Dao<UserRequest, Long> userRequestDao) {
        super(userRequestDao);
    }

    /**
     * Any stored row for the id counts, however many there are.
     */
    public boolean existsByUserId(int userId) {
        return getFirstBy(UserRequest.Column.USER_ID, userId) != null;
    }
}
