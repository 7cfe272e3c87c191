package com.quickblox.q_municate.ui.activities.forward;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.addMessage;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.attachment;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.createFile;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.downloadsDirectory;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.chats.ChatTestData;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForwardAttachmentTest {

    @Before
    public void setUp() throws Exception {
        ChatTestData.signInAlice();
        createFile(downloadsDirectory(), "photo.jpg");
    }

    /** Forwards the image message to the dialog with bob and returns the screen opened after it. */
    private Intent forwardToBob(String attachmentId) throws Exception {
        CombinationMessage message = new CombinationMessage(addMessage("m-image", "dlg-ab", BOB, "photo.jpg",
                attachment(attachmentId, Attachment.Type.IMAGE, "photo.jpg", 2048)));
        ArrayList<CombinationMessage> messages = new ArrayList<>();
        messages.add(message);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class)
                .putExtra("isForward", true)
                .putExtra("forwardMessage", message)
                .putExtra("forwardMessageList", messages);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        idle();

        List<Dialog> dialogs = DataManager.getInstance().getDialogDataManager().getAllSorted();
        int position = 0;
        while (!"dlg-ab".equals(dialogs.get(position).getDialogId())) {
            position++;
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_forward);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_chat_main).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(20);
            idle();
        } while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void attachmentIsFetchedByFileIdAndResentThenTheChatOpens() throws Exception {
        Intent opened = forwardToBob("501");

        assertEquals(PrivateDialogActivity.class.getName(), opened.getComponent().getClassName());
        List<QBChatMessage> kept = QBRestChatService.getDialogMessages(new QBChatDialog("dlg-ab"), null).perform();
        QBAttachment resent = kept.get(kept.size() - 1).getAttachments().iterator().next();
        assertEquals("501", resent.getId());
        assertEquals("photo.jpg", resent.getName());
    }

    @Test
    public void unknownFileIdShowsTheFailure() throws Exception {
        int keptBefore = QBRestChatService.getDialogMessages(new QBChatDialog("dlg-ab"), null).perform().size();

        assertNull(forwardToBob("999"));
        assertEquals("File Getting Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(keptBefore, QBRestChatService.getDialogMessages(new QBChatDialog("dlg-ab"), null).perform().size());
    }
}
