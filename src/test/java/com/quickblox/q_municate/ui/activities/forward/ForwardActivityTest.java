/*
 * Forwards two text messages through ForwardActivity, first to a private dialog and then to a
 * group, and checks that both reached the server in order, that the last one is stored locally,
 * and which chat screen opens afterwards. The forward helper drives the whole flow: build the
 * intent, pick the row by name, confirm the dialog, drain pending work, then verify.
 */
package com.quickblox.q_municate.ui.activities.forward;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForwardActivityTest {

    /** Forwards two texts to the dialog of that name; checks they were sent and stored; returns the screen opened. */
    private String forward(String dialogName, String dialogId) throws Exception {
        ArrayList<CombinationMessage> texts = new ArrayList<>();
        for (String body : new String[]{"first note", "second note"}) {
            Message message = new Message();
            message.setBody(body);
            texts.add(new CombinationMessage(message));
        }
        // The activity reads the first message from "forwardMessage" and the whole list from
        // "forwardMessageList"; "isForward" marks the launch as a forward.
        Intent intent = new Intent().putExtra("isForward", true).putExtra("forwardMessage", texts.get(0))
                .putExtra("forwardMessageList", texts);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        // The dialog list loads after setup, so rows exist only once pending work has run.
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_forward);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (dialogName.equals(((TextView) row.findViewById(R.id.name_textview)).getText().toString())) {
                // Tapping a row only asks for confirmation; nothing is sent until the alert's
                // positive button is pressed.
                row.findViewById(R.id.rl_chat_main).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sending and storing happen after the click, so the checks below need this idle first.
        idle();

        // The last two server messages must be the two bodies in list order, which shows they were
        // sent one per item and in sequence.
        List<QBChatMessage> kept = QBRestChatService.getDialogMessages(new QBChatDialog(dialogId), null).perform();
        assertEquals("first note", kept.get(kept.size() - 2).getBody());
        assertEquals("second note", kept.get(kept.size() - 1).getBody());
        List<Message> stored = DataManager.getInstance().getMessageDataManager().getMessagesByDialogId(dialogId);
        assertEquals("second note", stored.get(stored.size() - 1).getBody());
        // Consumes the started intent, so the second forward call sees only the screen its own
        // send opened.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void textsAreSentToThePickedDialogAndItsChatOpens() throws Exception {
        signInAlice();
        assertEquals(PrivateDialogActivity.class.getName(), forward("Bob Smith", "dlg-ab"));
        // The second call builds a fresh activity under the same sign-in, and a group dialog opens
        // GroupDialogActivity instead of PrivateDialogActivity.
        assertEquals(GroupDialogActivity.class.getName(), forward("Team", "dlg-group"));
    }
}
