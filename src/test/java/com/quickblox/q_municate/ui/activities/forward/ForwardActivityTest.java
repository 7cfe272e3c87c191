package com.quickblox.q_municate.ui.activities.forward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ScreensFixture;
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

    /** Forwards the two texts to the dialog of that name; returns the screen opened after it. */
    private Intent forward(String dialogName) {
        ArrayList<CombinationMessage> texts = new ArrayList<>();
        for (String body : new String[]{"first note", "second note"}) {
            Message message = new Message();
            message.setBody(body);
            texts.add(new CombinationMessage(message));
        }
        Intent intent = new Intent().putExtra("isForward", true).putExtra("forwardMessage", texts.get(0))
                .putExtra("forwardMessageList", texts);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_forward);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (dialogName.equals(((TextView) row.findViewById(R.id.name_textview)).getText().toString())) {
                row.findViewById(R.id.rl_chat_main).performClick();
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertSentAndStored(String dialogId) throws Exception {
        List<QBChatMessage> kept = QBRestChatService.getDialogMessages(new QBChatDialog(dialogId), null).perform();
        assertEquals("second note", kept.get(kept.size() - 1).getBody());
        assertEquals("first note", kept.get(kept.size() - 2).getBody());
        List<Message> stored = DataManager.getInstance().getMessageDataManager().getMessagesByDialogId(dialogId);
        assertEquals("second note", stored.get(stored.size() - 1).getBody());
    }

    @Test
    public void textsAreSentToThePickedDialogAndItsChatOpens() throws Exception {
        ScreensFixture.signInAlice();
        assertEquals(PrivateDialogActivity.class.getName(), forward("Bob Smith").getComponent().getClassName());
        assertSentAndStored("dlg-ab");

        assertEquals(GroupDialogActivity.class.getName(), forward("Team").getComponent().getClassName());
        assertSentAndStored("dlg-group");
    }
}
