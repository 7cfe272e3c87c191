package com.quickblox.q_municate_db.managers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.Friend;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.q_municate_db.models.UserRequest;

import java.sql.SQLException;

/**
 * The chat database (users, friends, dialogs and their messages). The call log lives in its own
 * file, behind callhistory.DatabaseHelper.
 */
public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = OrmDatabaseHelper.class.getSimpleName();

    private static final String DB_NAME = "qmunicate_chat.db";
    private static final int DB_VERSION = 1;

    /**
     * In creation order: every table comes after the tables its foreign fields point to.
     */
    static final Class<?>[] TABLES = {
            User.class,
            Friend.class,
            UserRequest.class,
            Dialog.class,
            DialogOccupant.class,
            Attachment.class,
            Message.class,
            DialogNotification.class
    };

    public OrmDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Can't create tables", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The tables hold copies of server data, so an upgrade drops them and loads them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion) {
        try {
            for (int i = TABLES.length - 1; i >= 0; i--) {
                TableUtils.dropTable(connectionSource, TABLES[i], true);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Can't drop tables", e);
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
