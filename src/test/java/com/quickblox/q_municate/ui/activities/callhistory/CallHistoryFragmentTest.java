package com.quickblox.q_municate.ui.activities.callhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ScreensFixture;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogFriendActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryFragmentTest {

    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        ScreensFixture.signInAlice();
    }

    private static void log(String opponents, String type, String callerName) {
        CallLogs log = new CallLogs();
        log.setUserId("101");
        log.setOppenentId(opponents);
        log.setDate("1 Mar 2024 10:00");
        log.setCallType(type);
        log.setCallStatus("receive");
        log.setCallerName(callerName);
        log.setGroupDialogId(callerName == null ? null : "dlg-group");
        DataManager.saveCallLogs(RuntimeEnvironment.getApplication(), log);
    }

    private void open(int rows) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.call_history_listview);
        waitForRows(rows);
    }

    private void waitForRows(final int rows) throws Exception {
        ScreensFixture.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        assertEquals(rows, list.getAdapter().getCount());
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.rl_main);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name_textview)).getText().toString();
    }

    private void deleteAndConfirm() throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsEveryLogThenDeletesSelectedAndAll() throws Exception {
        log("102", "audio call", null);
        log("102,103", "video call", null);
        log("999", "audio call", null);
        log("102,103", "group video call", "Team");
        open(4);
        assertEquals("Team", name(row(0)));
        assertEquals("999", name(row(1)));
        assertEquals("Bob Smith", name(row(2)));
        assertEquals(View.VISIBLE, row(2).getVisibility());

        row(1).findViewById(R.id.action_audio_call).performClick();
        assertEquals("User is not your friend", ShadowToast.getTextOfLatestToast());

        row(3).performLongClick();
        row(2).performClick();
        assertEquals(" 2 Selected", main.getSupportActionBar().getTitle().toString());
        deleteAndConfirm();
        waitForRows(2);
        assertEquals("Call history", main.getSupportActionBar().getTitle().toString());

        deleteAndConfirm();
        waitForRows(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_list_textview).getVisibility());
    }

    @Test
    public void redialWritesDialLogAndOpensCallOrGroupPicker() throws Exception {
        log("102,103", "group audio call", "Team");
        log("102", "audio call", null);
        open(2);

        row(0).findViewById(R.id.action_audio_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, call.getSerializableExtra(CallActivity.EXTRA_CONFERENCE_TYPE));
        assertEquals(102, (int) ((List<QBUser>) call.getSerializableExtra(CallActivity.EXTRA_OPPONENTS)).get(0).getId());
        waitForRows(3);
        assertEquals(R.drawable.outgoing, shadowOf(row(0).findViewById(R.id.action_audio_call).getBackground()).getCreatedFromResId());

        row(2).findViewById(R.id.action_audio_call).performClick();
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupDialogFriendActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("dlg-group", group.getStringExtra(GroupDialogFriendActivity.EXTRA_DIALOG_ID));
        assertFalse(group.getBooleanExtra(GroupDialogFriendActivity.EXTRA_IS_VIDEO_CALL, true));
    }
}
