/*
 * Tests the screen that picks friends from a group dialog for a group call. setUp signs in and
 * opens the screen for the group dialog with the video flag set, and the row helper builds list
 * rows through the screen's own adapter. The tests check which members can be ticked, that the
 * call starts with only the chosen friend and a video type, that a call-history row is written,
 * and that pressing call with nobody ticked only shows a prompt.
 */
package com.quickblox.q_municate.ui.activities.chats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDialogFriendActivityTest {

    private GroupDialogFriendActivity activity;

    @Before
    public void setUp() throws Exception {
        ChatTestData.signInAlice();

        // The extras go in under their literal keys; is_video_call set to true is what makes the
        // started call a video one below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDialogFriendActivity.class)
                .putExtra("dialog_id", "dlg-group").putExtra("is_video_call", true);
        activity = Robolectric.buildActivity(GroupDialogFriendActivity.class, intent).setup().get();
    }

    /** The row of the user with this name, made by the screen's adapter. */
    private View row(String name) {
        ListView listView = (ListView) activity.findViewById(R.id.group_friends_listview);
        ListAdapter adapter = listView.getAdapter();
        for (int position = 0; position < adapter.getCount(); position++) {
            // Each call builds a new view with no recycled one, so the test keeps the views it
            // clicks instead of fetching them again.
            View row = adapter.getView(position, null, listView);
            if (name.equals(((TextView) row.findViewById(R.id.name_textview)).getText().toString())) {
                return row;
            }
        }
        // An unknown name fails the test with that name in the message.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void onlineFriendsCanBeCheckedANonFriendIsRefusedAndTheCallStartsWithTheSelection() {
        // Three members are listed for the dialog.
        assertEquals(3, ((ListView) activity.findViewById(R.id.group_friends_listview)).getAdapter().getCount());
        CheckBox bob = (CheckBox) row("Bob Smith").findViewById(R.id.selectUserCheckBox);
        // CAROL's row hides its checkbox, while DAVE's shows one, but clicking it is refused with
        // a toast and leaves it unticked.
        assertEquals(View.GONE, row("Carol Jones").findViewById(R.id.selectUserCheckBox).getVisibility());
        CheckBox dave = (CheckBox) row("Dave Brown").findViewById(R.id.selectUserCheckBox);
        assertEquals(View.VISIBLE, dave.getVisibility());

        dave.performClick();
        assertFalse(dave.isChecked());
        assertEquals("User is not your friend", ShadowToast.getTextOfLatestToast());
        bob.performClick();
        assertTrue(bob.isChecked());

        activity.findViewById(R.id.group_call_button).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        List<QBUser> opponents = (List<QBUser>) call.getSerializableExtra("opponents");
        assertEquals(1, opponents.size());
        // 102 is BOB, the only member ticked.
        assertEquals(102, (int) opponents.get(0).getId());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, call.getSerializableExtra("conference_type"));
        // Starting the call also closes the picker.
        assertTrue(activity.isFinishing());

        Cursor cursor = activity.getContentResolver().query(CallHistoryTable.CONTENT_URI, null, null, null, null);
        // The first call-history row holds the call just made: group video type, dial status,
        // BOB's id as text, Team as caller name and the dialog id.
        assertTrue(cursor.moveToFirst());
        CallLogs callLogs = DataManager.getCallHistoryFromCursor(cursor);
        cursor.close();
        assertEquals("group video call", callLogs.getCallType());
        assertEquals("dial", callLogs.getCallStatus());
        assertEquals("102", callLogs.getOppenentId());
        assertEquals("Team", callLogs.getCallerName());
        assertEquals("dlg-group", callLogs.getGroupDialogId());
    }

    @Test
    public void callWithNobodyCheckedOnlyAsksForAFriend() {
        activity.findViewById(R.id.group_call_button).performClick();

        // With nothing ticked, no activity starts, a prompt toast appears and the screen stays
        // open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.group_call_no_friend_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
