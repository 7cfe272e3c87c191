/*
 * Generic base for the table managers, wrapping an ORMLite Dao with create-or-update, update,
 * lookup and delete calls. Every SQLException is caught and logged. A failed read therefore
 * returns null just like a missing row, and a failed write returns normally. Subclasses build
 * their queries on the protected dao and use toSelectArgs to bind list values as parameters.
 */
package com.quickblox.q_municate_db.managers;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Common DAO calls of the managers. A failed statement is logged and read as "nothing found".
 */
public abstract class BaseManager<T, ID> {

    /**
     * Built from the runtime class, so log lines name the concrete manager.
     */
    protected final String TAG = getClass().getSimpleName();

    protected final Dao<T, ID> dao;

    protected BaseManager(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public void createOrUpdate(T item) {
        try {
            // ORMLite updates the row when the item's id already exists and inserts it otherwise.
            dao.createOrUpdate(item);
        } catch (SQLException e) {
            Log.e(TAG, "createOrUpdate() - " + e.getMessage(), e);
        }
    }

    protected void update(T item) {
        try {
            dao.update(item);
        } catch (SQLException e) {
            Log.e(TAG, "update() - " + e.getMessage(), e);
        }
    }

    protected T getById(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            Log.e(TAG, "getById() - " + e.getMessage(), e);
            return null;
        }
    }

    protected void deleteById(ID id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            Log.e(TAG, "deleteById() - " + e.getMessage(), e);
        }
    }

    /**
     * The first row whose column equals the value, with the value bound as a parameter.
     */
    protected T getFirstBy(String column, Object value) {
        try {
            // SelectArg binds the value as a statement parameter, so quotes in it do not change
            // the SQL. queryForFirst returns null when no row matches.
            return dao.queryBuilder().where().eq(column, new SelectArg(value)).queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "getFirstBy() - " + e.getMessage(), e);
            return null;
        }
    }

    protected void deleteBy(String column, Object value) {
        try {
            DeleteBuilder<T, ID> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(column, new SelectArg(value));
            // Deletes every matching row, not only the first.
            deleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "deleteBy() - " + e.getMessage(), e);
        }
    }

    /**
     * Wraps each value in a SelectArg and returns an Object[], so the result can go to varargs
     * query methods. An empty list gives an empty array.
     */
    protected static Object[] toSelectArgs(List<?> values) {
        List<SelectArg> args = new ArrayList<>(values.size());
        for (Object value : values) {
            args.add(new SelectArg(value));
        }
        return args.toArray();
    }
}
