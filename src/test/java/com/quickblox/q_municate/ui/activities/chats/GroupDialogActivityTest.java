package com.quickblox.q_municate.ui.activities.chats;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.ALICE;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.CAROL;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.addMessage;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.bindRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter.ViewHolder;
import com.quickblox.q_municate_db.managers.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDialogActivityTest {

    private GroupDialogActivity activity;

    @Before
    public void setUp() throws Exception {
        ChatTestData.signInAlice();
        addMessage("g1", "dlg-group", BOB, "Hi team", null);
        addMessage("g2", "dlg-group", CAROL, "Morning", null);
        addMessage("g3", "dlg-group", BOB, "Stand-up at ten", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDialogActivity.class).putExtra(
                GroupDialogActivity.EXTRA_DIALOG, DataManager.getInstance().getDialogDataManager().getByDialogId("dlg-group"));
        activity = Robolectric.buildActivity(GroupDialogActivity.class, intent).setup().get();
        ChatTestData.idle();
    }

    @Test
    public void rowsShowSenderNamesAndASentMessageJoinsTheRoom() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messages_recyclerview);
        ViewHolder bob = bindRow(list, 0);
        assertEquals("Bob Smith", bob.nameTextView.getText().toString());
        assertEquals("Hi team", bob.messageTextView.getText().toString());
        assertEquals("Carol Jones", bindRow(list, 1).nameTextView.getText().toString());
        assertEquals(bob.nameTextView.getCurrentTextColor(), bindRow(list, 2).nameTextView.getCurrentTextColor());

        ((EditText) activity.findViewById(R.id.message_edittext)).setText("On my way");
        activity.findViewById(R.id.send_button).performClick();

        assertEquals(1, list.getAdapter().getItemViewType(3));
        assertEquals("On my way", bindRow(list, 3).messageTextView.getText().toString());
        List<QBChatMessage> kept = QBRestChatService.getDialogMessages(new QBChatDialog("dlg-group"), null).perform();
        assertEquals("On my way", kept.get(kept.size() - 1).getBody());
        assertEquals(ALICE, (int) kept.get(kept.size() - 1).getSenderId());
    }

    @Test
    public void eachAttachOptionReachesTheChatScreen() {
        View panel = activity.findViewById(R.id.share_container);
        int[] options = {R.id.ll_camera, R.id.ll_gallery, R.id.ll_audio, R.id.ll_files, R.id.ll_video, R.id.ll_capture_video};
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_GET_CONTENT, Intent.ACTION_GET_CONTENT,
                Intent.ACTION_GET_CONTENT, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_VIDEO_CAPTURE};
        String[] types = {null, "image/*", "audio/*", "*/*", "video/*", null};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(R.id.attach_button).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(View.VISIBLE, activity.findViewById(options[i]).getVisibility());

            activity.findViewById(options[i]).performClick();

            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(actions[i], started.intent.getAction());
            assertEquals(types[i], started.intent.getType());
            assertEquals(View.GONE, panel.getVisibility());
        }

        activity.findViewById(R.id.attach_button).performClick();
        activity.findViewById(R.id.fl_attach_file).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
