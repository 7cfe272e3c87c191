/*
 * A ContentProvider over the call history table of DatabaseHelper. Every operation first runs the
 * URI through match, which throws for unknown URIs. An item URI replaces the caller's selection
 * with an id filter. Insert and delete notify the URI they were given, so cursors from query
 * (including DataManager's CursorLoader) are told to reload. Update is refused.
 */
package com.quickblox.q_municate_db.callhistory;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The call log table of DatabaseHelper, at CallHistoryTable.CONTENT_URI (all rows) and
 * CONTENT_URI/#  (one row by _id). Every change notifies the URI it was made on.
 */
public class CallHistoryProvider extends ContentProvider {

    /**
     * Derived from the table token so the item code always differs from the directory code.
     */
    private static final int PATH_ITEM_TOKEN = CallHistoryTable.PATH_TOKEN + 1;

    private static final String TYPE_DIR = "vnd.android.cursor.dir/vnd."
            + ContentDescriptor.AUTHORITY + "." + CallHistoryTable.PATH;
    private static final String TYPE_ITEM = "vnd.android.cursor.item/vnd."
            + ContentDescriptor.AUTHORITY + "." + CallHistoryTable.PATH;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(ContentDescriptor.AUTHORITY, CallHistoryTable.PATH, CallHistoryTable.PATH_TOKEN);
        // "#" matches only a numeric segment, so a non-numeric id gets NO_MATCH and match throws.
        URI_MATCHER.addURI(ContentDescriptor.AUTHORITY, CallHistoryTable.PATH + "/#", PATH_ITEM_TOKEN);
    }

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (match(uri) == PATH_ITEM_TOKEN) {
            // For an item URI, the caller's selection and arguments are replaced, not combined.
            // For example, CONTENT_URI/7 becomes the ID column "= ?" with ["7"].
            selection = CallHistoryTable.Cols.ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(CallHistoryTable.TABLE_NAME, projection, selection, selectionArgs,
                null, null, sortOrder);
        // The cursor watches the URI it was queried with, so notifyChange calls in insert and
        // delete can trigger a reload.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // An unknown URI throws from match instead of returning a type.
        return match(uri) == PATH_ITEM_TOKEN ? TYPE_ITEM : TYPE_DIR;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are only accepted on the directory URI, not on an item URI.
        if (match(uri) != CallHistoryTable.PATH_TOKEN) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // insertOrThrow throws SQLException on failure instead of returning -1, so id is a real
        // row id.
        long id = db.insertOrThrow(CallHistoryTable.TABLE_NAME, null, values);
        // The new row's URI is built on CONTENT_URI; DataManager.saveCallLogs reads the id back
        // from it.
        Uri itemUri = ContentUris.withAppendedId(CallHistoryTable.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(uri, null);
        return itemUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // On the directory URI with a null selection, SQLiteDatabase.delete removes every row;
        // DataManager.deleteAllCallLogs depends on that.
        if (match(uri) == PATH_ITEM_TOKEN) {
            selection = CallHistoryTable.Cols.ID + " = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int count = db.delete(CallHistoryTable.TABLE_NAME, selection, selectionArgs);
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Call logs are written once and deleted, never edited.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Call logs are not updated: " + uri);
    }

    /**
     * Unknown URIs throw here rather than falling through to a table operation.
     */
    private static int match(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return match;
    }
}
