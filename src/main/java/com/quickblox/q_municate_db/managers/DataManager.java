/*
 * Process-wide access point to local data, valid after init. The constructor opens
 * OrmDatabaseHelper and builds one manager per chat table; the message and notification managers
 * share the occupant manager. Call logs do not use this connection: the static methods go through
 * the ContentResolver to CallHistoryProvider. getInstance returns null until init has run.
 */
package com.quickblox.q_municate_db.managers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;

import com.j256.ormlite.table.TableUtils;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.Friend;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.q_municate_db.models.UserRequest;

import java.sql.SQLException;

/**
 * Entry point of the local data: the chat tables through the managers, and the call log through
 * the content provider at CallHistoryTable.CONTENT_URI.
 */
public class DataManager {

    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Null until init runs; calling init again replaces it with a new helper and new managers.
     */
    private static DataManager instance;

    private final OrmDatabaseHelper databaseHelper;

    private final FriendDataManager friendDataManager;
    private final UserDataManager userDataManager;
    private final UserRequestDataManager userRequestDataManager;
    private final DialogDataManager dialogDataManager;
    private final DialogOccupantDataManager dialogOccupantDataManager;
    private final MessageDataManager messageDataManager;
    private final DialogNotificationDataManager dialogNotificationDataManager;

    private DataManager(Context context) {
        // init passes the application context, so the singleton keeps no reference to an activity.
        databaseHelper = new OrmDatabaseHelper(context);
        try {
            friendDataManager = new FriendDataManager(databaseHelper.getDao(Friend.class));
            userDataManager = new UserDataManager(databaseHelper.getDao(User.class));
            userRequestDataManager = new UserRequestDataManager(databaseHelper.getDao(UserRequest.class));
            // Receives this DataManager while it is still being built; the fields assigned after
            // this line are still null when its constructor runs.
            dialogDataManager = new DialogDataManager(databaseHelper.getDao(Dialog.class), this);
            dialogOccupantDataManager = new DialogOccupantDataManager(databaseHelper.getDao(DialogOccupant.class));
            // Also takes the attachment DAO, since a message carries an attachment, and the
            // occupant manager shared with the notification manager.
            messageDataManager = new MessageDataManager(databaseHelper.getDao(Message.class),
                    databaseHelper.getDao(Attachment.class), dialogOccupantDataManager);
            dialogNotificationDataManager = new DialogNotificationDataManager(
                    databaseHelper.getDao(DialogNotification.class), dialogOccupantDataManager);
        } catch (SQLException e) {
            // Turned into an unchecked exception, so init throws and the previous instance stays
            // in place.
            throw new RuntimeException(e);
        }
    }

    public static void init(Context context) {
        instance = new DataManager(context.getApplicationContext());
    }

    public static DataManager getInstance() {
        return instance;
    }

    public void clearAllTables() {
        try {
            // clearTable deletes rows but keeps the tables. The loop is inside the try, so the
            // first failure stops it and later tables keep their rows.
            for (Class<?> table : OrmDatabaseHelper.TABLES) {
                TableUtils.clearTable(databaseHelper.getConnectionSource(), table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "clearAllTables() - " + e.getMessage(), e);
        }
    }

    public FriendDataManager getFriendDataManager() {
        return friendDataManager;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public UserRequestDataManager getUserRequestDataManager() {
        return userRequestDataManager;
    }

    public DialogDataManager getDialogDataManager() {
        return dialogDataManager;
    }

    public DialogOccupantDataManager getDialogOccupantDataManager() {
        return dialogOccupantDataManager;
    }

    public MessageDataManager getMessageDataManager() {
        return messageDataManager;
    }

    public DialogNotificationDataManager getDialogNotificationDataManager() {
        return dialogNotificationDataManager;
    }

    /**
     * All call logs, newest first.
     */
    public static Loader<Cursor> getAllCallsCursorLoader(Context context) {
        // The loader's cursor gets CONTENT_URI as its notification URI from the provider, so
        // inserts and deletes through the provider make it reload.
        return new CursorLoader(context, CallHistoryTable.CONTENT_URI, null, null, null,
                CallHistoryTable.Cols.ID + " DESC");
    }

    /**
     * Inserts the log and returns it with the id of its new row.
     */
    public static CallLogs saveCallLogs(Context context, CallLogs callLogs) {
        ContentValues values = new ContentValues();
        values.put(CallHistoryTable.Cols.DATE, callLogs.getDate());
        values.put(CallHistoryTable.Cols.USER_ID, callLogs.getUserId());
        // Getter names are used as CallLogs spells them.
        values.put(CallHistoryTable.Cols.OPPONENT_ID, callLogs.getOppenentId());
        values.put(CallHistoryTable.Cols.OPPONENT_PIC_URL, callLogs.getOpponent_ic_url());
        values.put(CallHistoryTable.Cols.START_TIME, callLogs.getStartTime());
        values.put(CallHistoryTable.Cols.CALL_STATUS, callLogs.getCallStatus());
        values.put(CallHistoryTable.Cols.END_TIME, callLogs.getEndTime());
        values.put(CallHistoryTable.Cols.CALL_TYPE, callLogs.getCallType());
        values.put(CallHistoryTable.Cols.CALLER_NAME, callLogs.getCallerName());
        values.put(CallHistoryTable.Cols.GROUP_DIALOG_ID, callLogs.getGroupDialogId());
        // The provider throws if the insert fails, so a returned uri always carries a row id.
        Uri uri = context.getContentResolver().insert(CallHistoryTable.CONTENT_URI, values);
        // parseId reads the number at the end of the returned URI; the id is kept as a string.
        callLogs.setId(String.valueOf(ContentUris.parseId(uri)));
        return callLogs;
    }

    public static void deleteSingleCallLogs(Context context, String callLogId) {
        ContentResolver resolver = context.getContentResolver();
        // Builds an item URI. For example, callLogId "7" gives CONTENT_URI/7, and the provider
        // deletes the row with id 7. A non-numeric id makes the provider throw
        // IllegalArgumentException.
        resolver.delete(CallHistoryTable.CONTENT_URI.buildUpon().appendPath(callLogId).build(), null, null);
    }

    public static void deleteAllCallLogs(Context context) {
        // The directory URI with no selection deletes every call log row.
        context.getContentResolver().delete(CallHistoryTable.CONTENT_URI, null, null);
    }

    /**
     * The log at the cursor's current row.
     */
    public static CallLogs getCallHistoryFromCursor(Cursor cursor) {
        // Reads the row the cursor is already positioned on; it never moves the cursor.
        CallLogs callLogs = new CallLogs();
        callLogs.setId(getString(cursor, CallHistoryTable.Cols.ID));
        callLogs.setDate(getString(cursor, CallHistoryTable.Cols.DATE));
        callLogs.setUserId(getString(cursor, CallHistoryTable.Cols.USER_ID));
        callLogs.setOppenentId(getString(cursor, CallHistoryTable.Cols.OPPONENT_ID));
        callLogs.setOpponent_ic_url(getString(cursor, CallHistoryTable.Cols.OPPONENT_PIC_URL));
        callLogs.setStartTime(getString(cursor, CallHistoryTable.Cols.START_TIME));
        callLogs.setCallStatus(getString(cursor, CallHistoryTable.Cols.CALL_STATUS));
        callLogs.setEndTime(getString(cursor, CallHistoryTable.Cols.END_TIME));
        callLogs.setCallType(getString(cursor, CallHistoryTable.Cols.CALL_TYPE));
        callLogs.setCallerName(getString(cursor, CallHistoryTable.Cols.CALLER_NAME));
        callLogs.setGroupDialogId(getString(cursor, CallHistoryTable.Cols.GROUP_DIALOG_ID));
        return callLogs;
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is not in the
        // cursor. The cursor must therefore include every column, as the loader's null projection
        // does.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
