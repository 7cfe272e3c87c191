package com.quickblox.q_municate_db.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.CursorLoader;

import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;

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
        context.deleteDatabase("qmun.db");

        SQLiteDatabase old = context.openOrCreateDatabase("qmun.db", 0, null);
        old.execSQL("CREATE TABLE callHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT,"
                + " user_id INTEGER, opponent_id INTEGER, opponent_pic_url TEXT, start_time TEXT,"
                + " callStatus TEXT, end_time TEXT, caller_name TEXT, group_dialog_id TEXT)");
        old.execSQL("INSERT INTO callHistory (user_id, opponent_id) VALUES (101, 102)");
        old.setVersion(2);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase upgraded = helper.getWritableDatabase();
        assertEquals(3, upgraded.getVersion());
        assertTrue(columns(upgraded).contains("call_type"));
        Cursor cursor = upgraded.rawQuery("SELECT opponent_id FROM callHistory", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("102", cursor.getString(0));
        cursor.close();
        helper.close();
    }

    @Test
    public void savedLogsReadBackNewestFirstAndDeleteOneOrAllNotifyingTheList() {
        final int[] changes = {0};
        context.getContentResolver().registerContentObserver(CallHistoryTable.CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changes[0]++;
                    }
                });

        CallLogs first = DataManager.saveCallLogs(context, log("102", "audio call"));
        CallLogs full = log("102,103", "video call");
        full.setOpponent_ic_url("http://pic");
        full.setStartTime("10:00");
        full.setEndTime("10:05");
        full.setCallerName("Team");
        full.setGroupDialogId("dlg-group");
        CallLogs second = DataManager.saveCallLogs(context, full);
        assertEquals(2, changes[0]);
        assertEquals(Long.parseLong(first.getId()) + 1, Long.parseLong(second.getId()));

        Cursor cursor = loadAll();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(second.toString() + second.getGroupDialogId(), readBack(cursor));
        cursor.moveToNext();
        assertEquals(first.toString() + first.getGroupDialogId(), readBack(cursor));
        cursor.close();

        DataManager.deleteSingleCallLogs(context, first.getId());
        cursor = loadAll();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(second.getId(), DataManager.getCallHistoryFromCursor(cursor).getId());
        cursor.close();

        DataManager.deleteAllCallLogs(context);
        cursor = loadAll();
        assertEquals(0, cursor.getCount());
        cursor.close();
        assertEquals(4, changes[0]);
    }

    private Cursor loadAll() {
        return ((CursorLoader) DataManager.getAllCallsCursorLoader(context)).loadInBackground();
    }

    private static String readBack(Cursor cursor) {
        CallLogs callLogs = DataManager.getCallHistoryFromCursor(cursor);
        return callLogs.toString() + callLogs.getGroupDialogId();
    }

    private static CallLogs log(String opponentId, String callType) {
        CallLogs callLogs = new CallLogs();
        callLogs.setUserId("101");
        callLogs.setOppenentId(opponentId);
        callLogs.setDate("Dec 16, 2026 11:00:00 AM");
        callLogs.setCallType(callType);
        callLogs.setCallStatus("dial");
        return callLogs;
    }

    private static List<String> columns(SQLiteDatabase db) {
        Cursor cursor = db.query("callHistory", null, null, null, null, null, null, "0");
        List<String> names = Arrays.asList(cursor.getColumnNames());
        cursor.close();
        return names;
    }
}
