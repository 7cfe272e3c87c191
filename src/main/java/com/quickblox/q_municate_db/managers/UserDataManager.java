/*
 * Looks up stored users by id, one at a time or as a batch through one IN query.
 */
package com.quickblox.q_municate_db.managers;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.quickblox.q_municate_db.models.User;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserDataManager extends BaseManager<User, Integer> {

    public UserDataManager(Dao<User, Integer> userDao) {
        super(userDao);
    }

    public User get(int userId) {
        return getById(userId);
    }

    /**
     * The stored users among the ids; unknown ids are left out.
     */
    public List<User> getAllByIds(List<Integer> idsList) {
        // An empty list returns a new empty list without touching the database; a null list throws
        // NullPointerException here.
        if (idsList.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return dao.queryBuilder().where().in(User.Column.ID, toSelectArgs(idsList)).query();
        } catch (SQLException e) {
            Log.e(TAG, "getAllByIds() - " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }
}
