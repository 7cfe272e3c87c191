/*
 * Robolectric tests of the picker screen that MainActivity's floating buttons open with a "reason"
 * extra: it lists private or group dialogs, shows a reason-specific empty text when there are
 * none, and a row tap starts a chat, a call or the group friend picker. open rebuilds the activity
 * and drains pending work, tap opens a screen and clicks a row by its shown name, and lastLog
 * reads the newest call history row. setUp signs Alice in and clears the static call flag before
 * each test.
 */
package com.quickblox.q_municate.ui.activities.fabscreens;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static com.quickblox.q_municate.ui.activities.main.MainActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogFriendActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FabGeneralScreenTest {

    private FabGeneralScreen screen;

    @Before
    public void setUp() throws Exception {
        signInAlice();
        // App.IS_CALL_ACTIVE is static and outlives a test, so a test that sets it true would
        // otherwise block calls in every later test.
        App.IS_CALL_ACTIVE = false;
    }

    private RecyclerView open(String reason) {
        // Each call replaces the screen field, so emptyText, tap and lastLog always read the
        // activity opened last.
        screen = Robolectric.buildActivity(FabGeneralScreen.class, new Intent().putExtra("reason", reason)).setup().get();
        // Lets dialog loading posted during setup finish before the adapter count is read.
        idle();
        return (RecyclerView) screen.findViewById(R.id.rv_forward);
    }

    private String emptyText() {
        // Visibility is asserted first so a hidden view with leftover text cannot pass the
        // caller's text check.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_textview).getVisibility());
        return ((TextView) screen.findViewById(R.id.empty_list_textview)).getText().toString();
    }

    /** Taps the row with this name; returns the screen it opened, or null. */
    private Intent tap(String reason, String name) {
        RecyclerView list = open(reason);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Assumes every row is laid out; for a row that is not, the holder is null and this
            // line throws.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.name_textview)).getText().toString())) {
                // Every row whose name matches is clicked, not just the first; rl_chat_main is the
                // view carrying the click handler.
                row.findViewById(R.id.rl_chat_main).performClick();
            }
        }
        // Null when the tap started nothing, which the refused-call test depends on.
        return shadowOf(screen).getNextStartedActivity();
    }

    private String lastLog() {
        // Sorting by _id DESC puts the newest entry first, so moveToFirst reads the latest call;
        // it yields "opponentId callType", e.g. "102 video call", or null on an empty table.
        Cursor cursor = screen.getContentResolver().query(CallHistoryTable.CONTENT_URI, null, null, null, "_id DESC");
        String log = cursor.moveToFirst() ? DataManager.getCallHistoryFromCursor(cursor).getOppenentId() + " "
                + DataManager.getCallHistoryFromCursor(cursor).getCallType() : null;
        cursor.close();
        return log;
    }

    @Test
    public void listsPrivateOrGroupDialogsByReasonOrTheEmptyText() {
        String[] reasons = {FAB_CHAT, FAB_AUDIO_CALL, FAB_VIDEO_CALL, FAB_GROUP_AUDIO_CALL, FAB_GROUP_VIDEO_CALL};
        // With Alice's data, the three one-to-one reasons list two rows and the two group reasons
        // list one.
        int[] rows = {2, 2, 2, 1, 1};
        for (int i = 0; i < reasons.length; i++) {
            assertEquals(rows[i], open(reasons[i]).getAdapter().getItemCount());
            assertEquals(View.GONE, screen.findViewById(R.id.empty_list_textview).getVisibility());
        }
        // Emptying every table makes the next opens fall to the empty text, whose start depends on
        // contacts versus groups and whose end on chat versus call kind.
        DataManager.getInstance().clearAllTables();
        open(FAB_CHAT);
        assertTrue(emptyText().startsWith("No contacts") && emptyText().endsWith("for chat"));
        open(FAB_GROUP_VIDEO_CALL);
        assertTrue(emptyText().startsWith("No groups") && emptyText().endsWith("for video call"));
    }

    @Test
    public void rowReboundToAnUntitledPrivateDialogShowsNoPictureOfTheRowBefore() {
        // Rebinding a holder that already showed a real dialog to one with only an id and PRIVATE
        // type checks that binding resets the name and hides both avatar views instead of keeping
        // the previous row's picture.
        FabGeneralScreenAdapter.GeneralViewHolder row = (FabGeneralScreenAdapter.GeneralViewHolder)
                open(FAB_CHAT).findViewHolderForAdapterPosition(0);
        Dialog untitled = new Dialog();
        untitled.setDialogId("dlg-gone");
        untitled.setType(Dialog.Type.PRIVATE);
        row.bindData(untitled, 0);

        assertEquals(screen.getString(R.string.deleted_user), row.nameTextView.getText().toString());
        assertEquals(View.INVISIBLE, row.avatarImageView.getVisibility());
        assertEquals(View.INVISIBLE, row.tvProfilepic.getVisibility());
    }

    @Test
    public void choicesOpenTheChatTheCallOrTheGroupPicker() {
        Intent chat = tap(FAB_CHAT, "Bob Smith");
        // Bob Smith's row opens a private chat whose opponent extra carries user id 102.
        assertEquals(102, ((User) chat.getSerializableExtra(PrivateDialogActivity.EXTRA_OPPONENT)).getUserId());
        Intent call = tap(FAB_VIDEO_CALL, "Bob Smith");
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, call.getSerializableExtra(CallActivity.EXTRA_CONFERENCE_TYPE));
        // Starting the call also writes a call history row for opponent 102 with the video type.
        assertEquals("102 video call", lastLog());
        Intent group = tap(FAB_GROUP_AUDIO_CALL, "Team");
        assertEquals("dlg-group", group.getStringExtra(GroupDialogFriendActivity.EXTRA_DIALOG_ID));
    }

    @Test
    public void noCallNorLogWhileOneIsRunningOrChatIsNotLoggedIn() {
        // With a call already running the tap must start nothing and explain why in a toast.
        App.IS_CALL_ACTIVE = true;
        assertNull(tap(FAB_AUDIO_CALL, "Bob Smith"));
        assertEquals(screen.getString(R.string.call_already_running), ShadowToast.getTextOfLatestToast());
        App.IS_CALL_ACTIVE = false;
        // Logging out of chat makes the next call attempt fail with the initializing message
        // instead.
        QBChatService.getInstance().logout();
        assertNull(tap(FAB_AUDIO_CALL, "Bob Smith"));
        assertEquals(screen.getString(R.string.call_chat_service_is_initializing), ShadowToast.getTextOfLatestToast());
        // Null means the call history table has no rows, so neither refused attempt logged a call.
        assertNull(lastLog());
    }
}
