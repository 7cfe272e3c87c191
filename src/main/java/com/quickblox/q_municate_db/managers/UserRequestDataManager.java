package com.quickblox.q_municate_db.managers;

import com.j256.ormlite.dao.Dao;
import com.quickblox.q_municate_db.models.UserRequest;

public class UserRequestDataManager extends BaseManager<UserRequest, Long> {

    public UserRequestDataManager(Dao<UserRequest, Long> userRequestDao) {
        super(userRequestDao);
    }

    public boolean existsByUserId(int userId) {
        return getFirstBy(UserRequest.Column.USER_ID, userId) != null;
    }

    /**
     * One request per user: a request already stored for the same user is updated in place.
     */
    @Override
    public void createOrUpdate(UserRequest userRequest) {
        UserRequest existing = getFirstBy(UserRequest.Column.USER_ID, userRequest.getUser().getUserId());
        if (existing != null) {
            userRequest.setRequestId(existing.getRequestId());
        }
        super.createOrUpdate(userRequest);
    }

    public void deleteByUserId(int userId) {
        deleteBy(UserRequest.Column.USER_ID, userId);
    }
}
