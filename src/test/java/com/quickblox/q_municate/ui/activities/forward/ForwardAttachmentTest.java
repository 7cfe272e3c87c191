/*
 * Forwards image messages through ForwardActivity and checks that each one is resent by its file
 * id, that failures surface as toasts while the chat still opens exactly once, and that all
 * progress dialogs close. The forward helper queues each AsyncTask instead of running it, then
 * runs them one by one with the main looper drained between them, so send results post in a fixed
 * order. setUp creates photo.jpg in the downloads directory, which the resend needs as a local
 * copy.
 */
package com.quickblox.q_municate.ui.activities.forward;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.addMessage;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.attachment;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.createFile;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.downloadsDirectory;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.quickblox.q_municate.ui.activities.chats.GroupDialogActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate.utils.StorageUtil;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForwardAttachmentTest {

    @Before
    public void setUp() throws Exception {
        ChatTestData.signInAlice();
        // Without this local file the resend stops with the "file not found" toast, as the second
        // test shows after deleting it.
        createFile(downloadsDirectory(), "photo.jpg");
    }

    /**
     * Forwards one image message per file id to the dialog, runs each send task alone with its
     * result posted before the next one starts, and returns the screen opened after them.
     */
    private Intent forward(String dialogId, String... attachmentIds) throws Exception {
        ArrayList<CombinationMessage> messages = new ArrayList<>();
        for (String attachmentId : attachmentIds) {
            // Each message gets an id from the list size, e.g. "m-image-0" then "m-image-1", and
            // lives in dlg-ab from BOB with a 2048-byte image attachment under the given file id.
            messages.add(new CombinationMessage(addMessage("m-image-" + messages.size(), "dlg-ab", BOB, "photo.jpg",
                    attachment(attachmentId, Attachment.Type.IMAGE, "photo.jpg", 2048))));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForwardActivity.class)
                .putExtra("isForward", true)
                .putExtra("forwardMessage", messages.get(0))
                .putExtra("forwardMessageList", messages);
        ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, intent).setup().get();
        idle();
        List<Runnable> tasks = new ArrayList<>();
        // Installed only after setup so the list's loading tasks have run normally; from here each
        // AsyncTask is appended to tasks instead of executed.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);

        List<Dialog> dialogs = DataManager.getInstance().getDialogDataManager().getAllSorted();
        int position = 0;
        // The row position is taken from getAllSorted, so this assumes the adapter shows dialogs
        // in that order; an absent id runs past the end and throws.
        while (!dialogId.equals(dialogs.get(position).getDialogId())) {
            position++;
        }
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_forward);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_chat_main).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idle();
        // Tasks run first-in first-out, and a task may queue the next send, so the loop continues
        // until the queue stays empty after an idle.
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
            idle();
        }
        // After all sends every shown dialog, including progress dialogs, must be closed.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A second started activity would mean the chat opened more than once; it must be null
        // even when several messages were forwarded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return opened;
    }

    private List<QBChatMessage> kept(String dialogId) throws Exception {
        return QBRestChatService.getDialogMessages(new QBChatDialog(dialogId), null).perform();
    }

    @Test
    public void attachmentIsFetchedByFileIdAndResentThenTheChatOpens() throws Exception {
        Intent opened = forward("dlg-ab", "501");

        assertEquals(PrivateDialogActivity.class.getName(), opened.getComponent().getClassName());
        List<QBChatMessage> kept = kept("dlg-ab");
        QBAttachment resent = kept.get(kept.size() - 1).getAttachments().iterator().next();
        assertEquals("501", resent.getId());
        assertEquals("photo.jpg", resent.getName());

        int keptBefore = kept("dlg-group").size();
        // Two messages sharing file id 501 are both resent, so the group gains exactly two server
        // messages.
        assertEquals(GroupDialogActivity.class.getName(), forward("dlg-group", "501", "501").getComponent().getClassName());
        assertEquals(keptBefore + 2, kept("dlg-group").size());
    }

    @Test
    public void unknownFileIdOrMissingFileShowsTheFailureAndTheChatStillOpensOnce() throws Exception {
        int keptBefore = kept("dlg-ab").size();

        // File id 999 fails with "File Getting Failed" while 501 still goes out, so dlg-ab gains
        // one message and it is the one at index keptBefore.
        Intent opened = forward("dlg-ab", "501", "999");
        assertEquals(PrivateDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("File Getting Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(keptBefore + 1, kept("dlg-ab").size());
        assertEquals("501", kept("dlg-ab").get(keptBefore).getAttachments().iterator().next().getId());

        // Both places the file could be found are cleared, so the next forward sends nothing and
        // the count stays at keptBefore + 1.
        new File(downloadsDirectory(), "photo.jpg").delete();
        new File(StorageUtil.getAppExternalDataDirectoryPath(), "photo.jpg").delete();
        assertEquals(PrivateDialogActivity.class.getName(), forward("dlg-ab", "501").getComponent().getClassName());
        assertEquals("File not found please first download file", ShadowToast.getTextOfLatestToast());
        assertEquals(keptBefore + 1, kept("dlg-ab").size());
    }
}
