package com.quickblox.q_municate.ui.activities.fabscreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quickblox.chat.QBChatService;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ScreensFixture;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogFriendActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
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
        ScreensFixture.signInAlice();
    }

    private RecyclerView open(String reason) {
        screen = Robolectric.buildActivity(FabGeneralScreen.class, new Intent().putExtra("reason", reason)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) screen.findViewById(R.id.rv_forward);
    }

    /** Taps the row with this name and returns the screen it opened, or null. */
    private Intent tap(String reason, String name) {
        RecyclerView list = open(reason);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.name_textview)).getText().toString())) {
                row.findViewById(R.id.rl_chat_main).performClick();
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void listsDialogsByReasonOrTheirEmptyText() {
        String[] reasons = {MainActivity.FAB_CHAT, MainActivity.FAB_AUDIO_CALL, MainActivity.FAB_VIDEO_CALL,
                MainActivity.FAB_GROUP_AUDIO_CALL, MainActivity.FAB_GROUP_VIDEO_CALL};
        int[] rows = {2, 2, 2, 1, 1};
        for (int i = 0; i < reasons.length; i++) {
            assertEquals(rows[i], open(reasons[i]).getAdapter().getItemCount());
            assertEquals(View.GONE, screen.findViewById(R.id.empty_list_textview).getVisibility());
        }
        assertEquals("Select Group For Video Call", screen.getSupportActionBar().getTitle().toString());

        DataManager.getInstance().clearAllTables();
        open(MainActivity.FAB_CHAT);
        assertTrue(emptyText().startsWith("No contacts") && emptyText().endsWith("for chat"));
        open(MainActivity.FAB_GROUP_AUDIO_CALL);
        assertTrue(emptyText().startsWith("No groups") && emptyText().endsWith("for audio call"));
    }

    private String emptyText() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_list_textview).getVisibility());
        return ((TextView) screen.findViewById(R.id.empty_list_textview)).getText().toString();
    }

    @Test
    public void choicesOpenTheChatTheCallOrTheGroupPicker() {
        Intent chat = tap(MainActivity.FAB_CHAT, "Bob Smith");
        assertEquals(PrivateDialogActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(102, ((User) chat.getSerializableExtra(PrivateDialogActivity.EXTRA_OPPONENT)).getUserId());

        Intent call = tap(MainActivity.FAB_VIDEO_CALL, "Bob Smith");
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, call.getSerializableExtra(CallActivity.EXTRA_CONFERENCE_TYPE));
        Cursor logs = screen.getContentResolver().query(CallHistoryTable.CONTENT_URI, null, null, null, null);
        assertTrue(logs.moveToFirst());
        CallLogs log = DataManager.getCallHistoryFromCursor(logs);
        logs.close();
        assertEquals("102 dial video call", log.getOppenentId() + " " + log.getCallStatus() + " " + log.getCallType());

        Intent group = tap(MainActivity.FAB_GROUP_AUDIO_CALL, "Team");
        assertEquals(GroupDialogFriendActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("dlg-group", group.getStringExtra(GroupDialogFriendActivity.EXTRA_DIALOG_ID));
    }

    @Test
    public void noCallWhileOneIsRunningOrChatIsNotLoggedIn() {
        App.IS_CALL_ACTIVE = true;
        assertNull(tap(MainActivity.FAB_AUDIO_CALL, "Bob Smith"));
        assertEquals(screen.getString(R.string.call_already_running), ShadowToast.getTextOfLatestToast());
        App.IS_CALL_ACTIVE = false;
        QBChatService.getInstance().logout();
        assertNull(tap(MainActivity.FAB_AUDIO_CALL, "Bob Smith"));
        assertEquals(screen.getString(R.string.call_chat_service_is_initializing), ShadowToast.getTextOfLatestToast());
        Cursor logs = screen.getContentResolver().query(CallHistoryTable.CONTENT_URI, null, null, null, null);
        assertEquals(0, logs.getCount());
        logs.close();
    }
}
