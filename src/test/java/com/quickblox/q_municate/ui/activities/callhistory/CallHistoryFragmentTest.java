/*
 * Tests the call history list in MainActivity against call logs saved straight into the database
 * for Alice. log writes received entries. open builds MainActivity and waits until the
 * loader-backed adapter holds an expected number of rows; later waits do the same after deletes or
 * redials. Rows are produced through the adapter's getView, and the clicks in the tests go to
 * those row views.
 */
package com.quickblox.q_municate.ui.activities.callhistory;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogFriendActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryFragmentTest {

    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        signInAlice();
        // Starts each test with the static call flag cleared.
        App.IS_CALL_ACTIVE = false;
    }

    /** A received call log; a caller name makes it a group entry. */
    private static void log(String opponents, String type, String callerName) {
        CallLogs log = new CallLogs();
        log.setUserId("101");
        log.setOppenentId(opponents);
        log.setCallType(type);
        log.setCallStatus("receive");
        log.setCallerName(callerName);
        // Every log carries the same group dialog id; the tests use it only for entries that have
        // a caller name.
        log.setGroupDialogId("dlg-group");
        DataManager.saveCallLogs(App.getInstance(), log);
    }

    private void open(int rows) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.call_history_listview);
        waitForRows(rows);
    }

    /** The list reloads through a loader on a background thread. */
    private void waitForRows(int rows) throws Exception {
        // Polls every 20 ms for up to 5 s, idling the main looper on each pass. If the count never
        // matches, the final assertEquals reports the actual count, and a null adapter throws.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (list.getAdapter() != null && list.getAdapter().getCount() == rows) {
                return;
            }
        }
        assertEquals(rows, list.getAdapter().getCount());
    }

    private View row(int position) {
        // Passing a null convertView makes the adapter build a fresh row on each call.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.rl_main);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name_textview)).getText().toString();
    }

    private Intent redial(int position) {
        // Clicks the row's audio-call button and consumes the resulting started intent, which is
        // null if nothing started.
        row(position).findViewById(R.id.action_audio_call).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private void deleteAndConfirm() {
        shadowOf(main).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsEveryLogThenDeletesSelectedAndAll() throws Exception {
        log("102", "audio call", null);
        log("102,103", "video call", null);
        log("999", "audio call", null);
        log("102,103", "group video call", "Team");
        // Rows come newest first. The group log shows its caller name, Team. The unknown id 999
        // shows raw. The 102,103 log shows its first opponent's name.
        open(4);
        assertEquals("Team", name(row(0)));
        assertEquals("999", name(row(1)));
        assertEquals("Bob Smith", name(row(2)));
        assertEquals(View.VISIBLE, row(2).getVisibility());
        redial(1);
        assertEquals("User is not your friend", ShadowToast.getTextOfLatestToast());

        // A long press starts selection on row 3 and a tap adds row 2. The first delete removes
        // those two. The second delete, with nothing selected, empties the list and shows the
        // empty text.
        row(3).performLongClick();
        row(2).performClick();
        // The selection count appears in the action bar title with a leading space.
        assertEquals(" 2 Selected", main.getSupportActionBar().getTitle().toString());
        deleteAndConfirm();
        waitForRows(2);
        deleteAndConfirm();
        waitForRows(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list_textview).getVisibility());
    }

    @Test
    public void redialWritesDialLogAndOpensCallOrGroupPicker() throws Exception {
        log("102,103", "group audio call", "Team");
        log("102", "audio call", null);
        open(2);
        Intent call = redial(0);
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(102, (int) ((List<QBUser>) call.getSerializableExtra(CallActivity.EXTRA_OPPONENTS)).get(0).getId());
        // Redialing writes an outgoing log, so a third row appears at the top with the outgoing
        // icon.
        waitForRows(3);
        assertEquals(R.drawable.outgoing, shadowOf(row(0).findViewById(R.id.action_audio_call).getBackground()).getCreatedFromResId());

        // The group entry has moved down to position 2. Redialing it opens the group picker with
        // the dialog id and a false video flag.
        Intent group = redial(2);
        assertEquals("dlg-group", group.getStringExtra(GroupDialogFriendActivity.EXTRA_DIALOG_ID));
        assertEquals(false, group.getBooleanExtra(GroupDialogFriendActivity.EXTRA_IS_VIDEO_CALL, true));
    }

    /** Carol is offline, so a call to her leaves her a chat notice. */
    private static int messagesToCarol() throws Exception {
        // Sums the messages in every private dialog whose occupants include Carol's id 103.
        int count = 0;
        for (QBChatDialog dialog : QBServer.getInstance().getChatDialogs(QBDialogType.PRIVATE, null)) {
            if (dialog.getOccupants().contains(103)) {
                count += QBServer.getInstance().getDialogMessages(dialog, null).size();
            }
        }
        return count;
    }

    @Test
    public void redialOfSeveralUsersStartsOneCallAndTellsEachOfflineUserOnce() throws Exception {
        log("103,102", "video call", null);
        open(1);
        int toCarol = messagesToCarol();
        Intent call = redial(0);
        // One call intent carries both opponents, no second screen starts, and Carol gets exactly
        // one more message.
        assertEquals(2, ((List<QBUser>) call.getSerializableExtra(CallActivity.EXTRA_OPPONENTS)).size());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(toCarol + 1, messagesToCarol());
    }

    @Test
    public void pausingAndResumingKeepsOneObserver() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowContentResolver resolver = shadowOf(controller.get().getContentResolver());
        // Counts the history observers after setup, then pauses and resumes twice. An equal count
        // means each resume registers only what the pause before it removed.
        int observers = resolver.getContentObservers(CallHistoryTable.CONTENT_URI).size();
        controller.pause().resume().pause().resume();
        assertEquals(observers, resolver.getContentObservers(CallHistoryTable.CONTENT_URI).size());
    }
}
