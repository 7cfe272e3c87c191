/*
 * Checks the callHistory table that DatabaseHelper builds in qmun.db. A new database must get
 * every column, including call type, caller name and group dialog id. For each older schema,
 * version 1 without call_type and version 2 with it, the test creates the table by hand with one
 * row and stamps the version. It then opens the file through DatabaseHelper and expects version 3,
 * the new columns and the row still present.
 */
package com.quickblox.q_municate_db.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createsTheTableAndUpgradesAnOldOneKeepingItsRows() {
        DatabaseHelper created = new DatabaseHelper(context);
        assertTrue(columns(created.getWritableDatabase()).containsAll(Arrays.asList(
                "_id", "date", "user_id", "opponent_id", "opponent_pic_url", "start_time",
                "callStatus", "end_time", "call_type", "caller_name", "group_dialog_id")));
        created.close();
        // Deleting the file lets the loop below start from a hand-made old schema rather than the
        // one just created.
        context.deleteDatabase("qmun.db");

        // Version 1 had no call type; version 2 added it, version 3 the caller name and group id.
        for (int version = 1; version <= 2; version++) {
            SQLiteDatabase old = context.openOrCreateDatabase("qmun.db", Context.MODE_PRIVATE, null);
            old.execSQL("CREATE TABLE callHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT,"
                    + " user_id INTEGER, opponent_id INTEGER, opponent_pic_url TEXT, start_time TEXT,"
                    + " callStatus TEXT, end_time TEXT" + (version == 2 ? ", call_type TEXT)" : ")"));
            old.execSQL("INSERT INTO callHistory (user_id, opponent_id) VALUES (101, 102)");
            // setVersion stores SQLite's user_version, which an open helper compares with its own
            // version to decide whether to run an upgrade.
            old.setVersion(version);
            old.close();

            DatabaseHelper helper = new DatabaseHelper(context);
            // Opening for writing runs the upgrade from the stored version to 3.
            SQLiteDatabase upgraded = helper.getWritableDatabase();
            assertEquals(3, upgraded.getVersion());
            assertTrue(columns(upgraded).containsAll(Arrays.asList("call_type", "caller_name", "group_dialog_id")));
            Cursor cursor = upgraded.rawQuery("SELECT opponent_id FROM callHistory", null);
            assertTrue(cursor.moveToFirst());
            // The column is INTEGER but is read as a string, so 102 comes back as "102"; a match
            // shows the row survived the upgrade.
            assertEquals("102", cursor.getString(0));
            cursor.close();
            helper.close();
            context.deleteDatabase("qmun.db");
        }
    }

    private static List<String> columns(SQLiteDatabase db) {
        // A limit of 0 returns no rows but still gives the column names, even when the table is
        // empty.
        Cursor cursor = db.query("callHistory", null, null, null, null, null, null, "0");
        List<String> names = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        return names;
    }
}
