/*
 * Opens the local SQLite database qmun.db at schema version 3, whose only table holds call
 * history. SQLiteOpenHelper calls onCreate when the database file is new and onUpgrade when the
 * stored version is lower, so both paths must end with the same set of columns. createCallHistory
 * builds the column list and hands it to createTable, which, like dropTable, fills a SQL template
 * through MessageFormat.
 */
package com.quickblox.q_municate_db.callhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.MessageFormat;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "qmun.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, so a new
     * column needs a step there as well as an entry in createCallHistory.
     */
    private static final int CURRENT_DB_VERSION = 3;

    public static final String KEY_DROP_TABLE = "DROP TABLE IF EXISTS {0}";
    /**
     * {0} is the table name and {1} the comma-separated column definitions; IF NOT EXISTS makes a
     * second create on an existing table do nothing.
     */
    public static final String KEY_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS {0} ({1})";

    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCallHistory(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A fresh install at version 3 gets every column from onCreate; a database created at
        // version 1 lacks call_type, and one created at 1 or 2 lacks caller_name and group_dialog_id.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + CallHistoryTable.TABLE_NAME + " ADD COLUMN " + CallHistoryTable.Cols.CALL_TYPE + " TEXT DEFAULT NULL");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + CallHistoryTable.TABLE_NAME + " ADD COLUMN " + CallHistoryTable.Cols.CALLER_NAME + " TEXT");
            db.execSQL("ALTER TABLE " + CallHistoryTable.TABLE_NAME + " ADD COLUMN " + CallHistoryTable.Cols.GROUP_DIALOG_ID + " TEXT");
        }
    }

    private void createCallHistory(SQLiteDatabase db) {

        StringBuilder createCallTableFileds = new StringBuilder();

        // Each definition is followed by a comma except the last, producing "_id INTEGER PRIMARY
        // KEY AUTOINCREMENT, date TEXT, ..., caller_name TEXT ,group_dialog_id TEXT".
        createCallTableFileds
                .append(CallHistoryTable.Cols.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append(CallHistoryTable.Cols.DATE).append(" TEXT").append(", ")
                .append(CallHistoryTable.Cols.USER_ID).append(" INTEGER").append(", ")
                .append(CallHistoryTable.Cols.OPPONENT_ID).append(" INTEGER ").append(", ")
                .append(CallHistoryTable.Cols.OPPONENT_PIC_URL).append(" TEXT").append(", ")
                .append(CallHistoryTable.Cols.START_TIME).append(" TEXT").append(", ")
                .append(CallHistoryTable.Cols.CALL_STATUS).append(" TEXT").append(", ")
                .append(CallHistoryTable.Cols.END_TIME).append(" TEXT").append(", ")
                .append(CallHistoryTable.Cols.CALL_TYPE).append(" TEXT").append(", ")
                .append(CallHistoryTable.Cols.CALLER_NAME).append(" TEXT ,")
                .append(CallHistoryTable.Cols.GROUP_DIALOG_ID).append(" TEXT");

        Log.d("database table", "call history");
        createTable(db, CallHistoryTable.TABLE_NAME, createCallTableFileds.toString());
    }

    public void dropTable(SQLiteDatabase db, String tableName) {
        MessageFormat dropTableFormat = new MessageFormat(KEY_DROP_TABLE);
        // The name is inserted as given, with no quoting; for example, "callHistory" yields DROP
        // TABLE IF EXISTS callHistory.
        db.execSQL(dropTableFormat.format(new Object[]{tableName}));
    }

    public void createTable(SQLiteDatabase db, String table, String fields) {
        MessageFormat createTableFormat = new MessageFormat(KEY_CREATE_TABLE);
        // For the call table this yields CREATE TABLE IF NOT EXISTS callHistory (...), with the
        // columns from createCallHistory inside the parentheses.
        db.execSQL(createTableFormat.format(new Object[]{table, fields}));
    }

}
