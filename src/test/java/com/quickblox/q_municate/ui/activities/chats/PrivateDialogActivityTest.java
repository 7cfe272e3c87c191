/*
 * Tests the one-to-one chat screen against the local tables and the test server. setUp signs in,
 * and each test adds messages to a dialog, opens the screen with the opponent and dialog as
 * extras, and then binds rows by hand or clicks views. The dlg-ab dialog already holds two rows,
 * so added messages start at row 2. The tests cover how each kind of row is drawn, pausing and
 * resuming voice notes, downloading a document, forwarding and deleting selected messages,
 * accepting a friend request and sending text.
 */
package com.quickblox.q_municate.ui.activities.chats;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.ALICE;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.DAVE;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.addMessage;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.attachment;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.bindRow;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.createFile;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.downloadsDirectory;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.forward.ForwardActivity;
import com.quickblox.q_municate.ui.activities.others.PreviewImageActivity;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter.ViewHolder;
import com.quickblox.q_municate.ui.adapters.chats.PrivateDialogMessagesAdapter;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivateDialogActivityTest {

    private DataManager dataManager;
    private PrivateDialogActivity activity;

    @Before
    public void setUp() throws Exception {
        ChatTestData.signInAlice();
        dataManager = DataManager.getInstance();
    }

    /**
     * Loads the opponent and dialog from the local tables into the intent, drains the looper so
     * the rows are in place, and returns the message list.
     */
    private RecyclerView open(String dialogId, int opponentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateDialogActivity.class)
                .putExtra(PrivateDialogActivity.EXTRA_OPPONENT, dataManager.getUserDataManager().get(opponentId))
                .putExtra(PrivateDialogActivity.EXTRA_DIALOG, dataManager.getDialogDataManager().getByDialogId(dialogId));
        activity = Robolectric.buildActivity(PrivateDialogActivity.class, intent).setup().get();
        idle();
        return (RecyclerView) activity.findViewById(R.id.messages_recyclerview);
    }

    /**
     * Returns the resource id the view's drawable was created from, so it can be compared with
     * R.drawable ids.
     */
    private static int imageOf(android.widget.ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void textImageDocumentVideoAndVoiceNoteRowsRender() throws Exception {
        // photo.jpg and the voice note are created in Downloads, where their attachment urls
        // point, and the note gets a duration of 65000 ms through the metadata shadow.
        createFile(downloadsDirectory(), "photo.jpg");
        File voiceNote = createFile(downloadsDirectory(), "voiceNote_1.m4a");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(voiceNote.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        addMessage("m-image", "dlg-ab", BOB, "photo.jpg", attachment("501", Attachment.Type.IMAGE, "photo.jpg", 2048));
        addMessage("m-doc", "dlg-ab", BOB, "notes.pdf", attachment("502", Attachment.Type.DOC, "notes.pdf", 4096));
        addMessage("m-video", "dlg-ab", ALICE, "clip.mp4", attachment("503", Attachment.Type.VIDEO, "clip.mp4", 1024));
        addMessage("m-voice", "dlg-ab", BOB, "voice", attachment("504", Attachment.Type.AUDIO, "voiceNote_1.m4a", 512));
        // The four added messages become rows 2 to 5, after the two already in the dialog.
        RecyclerView list = open("dlg-ab", BOB);

        ViewHolder ownText = bindRow(list, 0);
        assertEquals("Hi Bob, are we still on for today?", ownText.messageTextView.getText().toString());
        // Row 0 is the user's own delivered message, and row 1 is the opponent's.
        assertEquals(R.drawable.ic_status_mes_delivered, imageOf(ownText.messageDeliveryStatusImageView));
        assertEquals(BaseDialogMessagesAdapter.TYPE_OPPONENT_MESSAGE, list.getAdapter().getItemViewType(1));

        ViewHolder image = bindRow(list, 2);
        // The image row shows its progress layout and hides the text; clicking the picture opens
        // the preview with the url of the file in Downloads.
        assertEquals(View.VISIBLE, image.progressRelativeLayout.getVisibility());
        assertEquals(View.GONE, image.textMessageView.getVisibility());
        assertEquals(View.VISIBLE, image.ivForward.getVisibility());
        image.attachImageView.performClick();
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra(PreviewImageActivity.EXTRA_URL).endsWith("Downloads/photo.jpg"));

        ViewHolder document = bindRow(list, 3);
        assertEquals("notes.pdf", document.tvAttachFileName.getText().toString());
        // 4096 bytes divided by 1024 gives 4.0, shown as 4.0 KB.
        assertEquals("4.0 KB", document.tvFileSize.getText().toString());
        assertEquals(View.VISIBLE, document.ivDownloadDocument.getVisibility());

        ViewHolder video = bindRow(list, 4);
        assertEquals(View.VISIBLE, video.flThumbNail.getVisibility());
        // The video row shows its thumbnail frame holding the placeholder_video drawable.
        assertEquals(R.drawable.placeholder_video, imageOf(video.ivThumbnail));

        ViewHolder voice = bindRow(list, 5);
        assertEquals(View.VISIBLE, voice.rlVoiceNote.getVisibility());
        assertEquals(View.GONE, voice.textDocumentView.getVisibility());
        // 65000 ms is 65 seconds, one minute and five, shown as 01:05.
        assertEquals("01:05", voice.tvVoiceDuration.getText().toString());
    }

    @Test
    public void voiceNotePausesWhereItIsAndAnUnreadableOneDoesNotPlay() throws Exception {
        File voiceNote = createFile(downloadsDirectory(), "voiceNote_1.m4a");
        File unreadable = createFile(downloadsDirectory(), "voiceNote_2.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceNote.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getAbsolutePath()), new IOException("unreadable"));
        addMessage("m-voice", "dlg-ab", BOB, "voice", attachment("504", Attachment.Type.AUDIO, "voiceNote_1.m4a", 512));
        // Row 3 has a null body and an unreadable file; row 4 is the user's upload placeholder,
        // whose body starts with TempDocMessage.
        addMessage("m-voice2", "dlg-ab", BOB, null, attachment("506", Attachment.Type.AUDIO, "voiceNote_2.m4a", 512));
        addMessage("m-upload", "dlg-ab", ALICE, "TempDocMessage/notes.pdf", null);
        RecyclerView list = open("dlg-ab", BOB);
        PrivateDialogMessagesAdapter adapter = (PrivateDialogMessagesAdapter) list.getAdapter();
        list.setItemAnimator(null); // no change animations, whose frames move the test clock on
        // Calls on the adapter's player made in a wrong state act as on a device.
        shadowOf(adapter.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        bindRow(list, 2).ivPLayButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // paused from the row bound anew, the note keeps its place and its row is redrawn no more
        final int[] redraws = {0};
        // The counter is an array so the anonymous observer can change it; it counts the
        // item-change notices the adapter sends.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                redraws[0]++;
            }
        });
        bindRow(list, 2).ivPLayButton.performClick();
        // Snapshot taken right after the pause, so any later notice or player movement during the
        // next second would show the row still updating.
        int paused = redraws[0], at = adapter.mediaPlayer.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, redraws[0]);
        assertTrue(at > 0);
        assertEquals(at, adapter.mediaPlayer.getCurrentPosition());
        // played again, it goes on from where its seek bar stands
        int mark = adapter.getItem(2).getSeekBarProgress();
        bindRow(list, 2).ivPLayButton.performClick();
        assertTrue(mark > 0);
        // The pending seek is the one the player will apply once ready, and it must equal the mark
        // stored at the pause.
        assertEquals(mark, shadowOf(adapter.mediaPlayer).getPendingSeek());

        bindRow(list, 3).ivPLayButton.performClick();
        // The unreadable note in row 3 must not be left marked as playing.
        assertFalse(adapter.getItem(3).isVoiceNotePlaying());

        // upload progress passes the body-less row and is kept on the upload's own row
        adapter.showProgressOfUpdateItem(40);
        assertEquals(40, adapter.getItem(4).getFileUploadingProgrees());
    }

    @Test
    public void receivedDocumentDownloadsIntoTheDownloadsFolder() throws Exception {
        // The attachment url points at a three-byte file in the cache dir, outside Downloads, so
        // the download has to copy it there.
        File source = createFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "server"), "report.pdf");
        Attachment document = attachment("505", Attachment.Type.DOC, "report.pdf", 3);
        document.setRemoteUrl("file://" + source.getAbsolutePath());
        addMessage("m-report", "dlg-ab", BOB, "report.pdf", document);
        RecyclerView list = open("dlg-ab", BOB);

        bindRow(list, 2).ivDownloadDocument.performClick();

        // Waits up to five seconds of real time, draining the looper every 20 ms, until row 2's
        // item reports the file downloaded.
        long end = System.currentTimeMillis() + 5000;
        while (!((BaseDialogMessagesAdapter) list.getAdapter()).getItem(2).isFileDownloaded()
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(new File(downloadsDirectory(), "report.pdf").exists());
        // Rebinding row 2 shows the forward button once the file is in Downloads.
        assertEquals(View.VISIBLE, bindRow(list, 2).ivForWardDocument.getVisibility());
    }

    @Test
    public void selectedMessagesCanBeForwardedOrDeleted() {
        RecyclerView list = open("dlg-ab", BOB);
        // A long click selects row 1, the opponent's message, and the options menu is built on the
        // shadow menu so its items can be chosen.
        bindRow(list, 1).itemView.performLongClick();
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onCreateOptionsMenu(menu);

        activity.onOptionsItemSelected(menu.findItem(R.id.action_forward_messages));
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), forward.getComponent().getClassName());
        // The forward screen receives the flag, the selected list, and the first selected message
        // on its own.
        assertTrue(forward.getBooleanExtra("isForward", false));
        List<CombinationMessage> forwarded = (List<CombinationMessage>) forward.getSerializableExtra("forwardMessageList");
        assertEquals("Yes, see you at five.", forwarded.get(0).getBody());
        assertEquals(forwarded.get(0), forward.getSerializableExtra("forwardMessage"));

        // Row 0 is then selected and the delete is confirmed through the dialog's positive button.
        bindRow(list, 0).itemView.performLongClick();
        activity.onOptionsItemSelected(menu.findItem(R.id.action_delete_messages));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // One message remains, both in the list and in the local tables.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, dataManager.getMessageDataManager().getMessagesByDialogId("dlg-ab").size());
    }

    @Test
    public void friendRequestRowAcceptsTheRequest() {
        // In the dialog with DAVE, row 0 is the friend request, showing accept and reject buttons.
        RecyclerView list = open("dlg-ad", DAVE);
        ViewHolder request = bindRow(list, 0);
        assertEquals(View.VISIBLE, request.rejectFriendImageView.getVisibility());

        request.acceptFriendImageView.performClick();

        // Accepting stores DAVE as a friend; the list then holds two rows, and row 0, rebound, no
        // longer shows the accept button.
        assertNotNull(dataManager.getFriendDataManager().getByUserId(DAVE));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, bindRow(list, 0).acceptFriendImageView.getVisibility());
    }

    @Test
    public void sentTextAppearsInTheListAndReachesTheServer() throws Exception {
        RecyclerView list = open("dlg-ab", BOB);
        ((EditText) activity.findViewById(R.id.message_edittext)).setText("Lunch at noon?");

        // No idle follows the click, so the row and the server message must appear at once.
        activity.findViewById(R.id.send_button).performClick();

        assertEquals("Lunch at noon?", bindRow(list, 2).messageTextView.getText().toString());
        // The input field is emptied after sending.
        assertEquals("", ((EditText) activity.findViewById(R.id.message_edittext)).getText().toString());
        List<QBChatMessage> kept = QBRestChatService.getDialogMessages(new QBChatDialog("dlg-ab"), null).perform();
        // The last message on the server must carry the sent text.
        assertEquals("Lunch at noon?", kept.get(kept.size() - 1).getBody());
    }
}
