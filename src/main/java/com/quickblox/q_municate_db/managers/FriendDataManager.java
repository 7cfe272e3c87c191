package com.quickblox.q_municate_db.managers;

import com.j256.ormlite.dao.Dao;
import com.quickblox.q_municate_db.models.Friend;

public class FriendDataManager extends BaseManager<Friend, Long> {

    public FriendDataManager(Dao<Friend, Long> friendDao) {
        super(friendDao);
    }

    public Friend getByUserId(int userId) {
        return getFirstBy(Friend.Column.USER_ID, userId);
    }

    /**
     * One row per user: a friend already stored for the same user is updated in place.
     */
    @Override
    public void createOrUpdate(Friend friend) {
        Friend existing = getByUserId(friend.getUser().getUserId());
        if (existing != null) {
            friend.setFriendId(existing.getFriendId());
        }
        super.createOrUpdate(friend);
    }
}
