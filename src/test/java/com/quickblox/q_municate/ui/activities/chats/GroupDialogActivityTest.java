/*
 * Exercises the group chat screen and, for the camera case, the private one. setUp signs in, adds
 * three messages from two senders to the group dialog and opens the screen on it. The tests then
 * bind rows by hand, press the screen's buttons and feed picker and camera results back through
 * Robolectric's activity shadow. They check sender names and colours, that a sent text reaches the
 * server, that picked and photographed files are uploaded and shown, and that voice-note playback
 * moves from one row to the next.
 */
package com.quickblox.q_municate.ui.activities.chats;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.ALICE;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.CAROL;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.addMessage;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.bindRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter.ViewHolder;
import com.quickblox.q_municate.ui.adapters.chats.GroupDialogMessagesAdapter;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDialogActivityTest {

    private GroupDialogActivity activity;

    /**
     * The three added messages become rows 0 to 2, as the count of 3 after a cancelled pick
     * confirms; the dialog goes in as the EXTRA_DIALOG extra.
     */
    @Before
    public void setUp() throws Exception {
        ChatTestData.signInAlice();
        addMessage("g1", "dlg-group", BOB, "Hi team", null);
        addMessage("g2", "dlg-group", CAROL, "Morning", null);
        addMessage("g3", "dlg-group", BOB, "Stand-up at ten", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDialogActivity.class).putExtra(
                GroupDialogActivity.EXTRA_DIALOG, DataManager.getInstance().getDialogDataManager().getByDialogId("dlg-group"));
        activity = Robolectric.buildActivity(GroupDialogActivity.class, intent).setup().get();
        // Drains whatever the screen posted while being created, before any test looks at the
        // list.
        ChatTestData.idle();
    }

    @Test
    public void rowsShowSenderNamesAndASentMessageJoinsTheRoom() throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messages_recyclerview);
        ViewHolder bob = bindRow(list, 0);
        assertEquals("Bob Smith", bob.nameTextView.getText().toString());
        assertEquals("Hi team", bob.messageTextView.getText().toString());
        assertEquals("Carol Jones", bindRow(list, 1).nameTextView.getText().toString());
        // Rows 0 and 2 are both from BOB, so their name colours must match.
        assertEquals(bob.nameTextView.getCurrentTextColor(), bindRow(list, 2).nameTextView.getCurrentTextColor());

        ((EditText) activity.findViewById(R.id.message_edittext)).setText("On my way");
        activity.findViewById(R.id.send_button).performClick();

        // No idle runs after the click, so the new row is expected at once: row 3, after the three
        // added ones, drawn as the user's own message.
        assertEquals(BaseDialogMessagesAdapter.TYPE_OWN_MESSAGE, list.getAdapter().getItemViewType(3));
        assertEquals("On my way", bindRow(list, 3).messageTextView.getText().toString());
        List<QBChatMessage> kept = QBRestChatService.getDialogMessages(new QBChatDialog("dlg-group"), null).perform();
        assertEquals("On my way", kept.get(kept.size() - 1).getBody());
        // The last server message must carry the text and the signed-in user's id, 101.
        assertEquals(ALICE, (int) kept.get(kept.size() - 1).getSenderId());
    }

    @Test
    public void pickedFilesAreUploadedAndSentButNotACancelledPick() throws Exception {
        // Server count before any pick, so the final check shows that exactly one message was
        // added.
        int kept = messages("dlg-group").size();
        activity.findViewById(R.id.ll_files).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data must add no row, leaving the three from setUp.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        ChatTestData.idle();
        assertEquals(3, adapter(activity).getItemCount());

        File notes = ChatTestData.createFile(ChatTestData.downloadsDirectory(), "notes.pdf");
        // The picked file comes back as a FileProvider content uri for notes.pdf rather than a
        // plain path.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(activity, "com.quickblox.q_municate.chatfiles", notes)));
        // Before the upload is drained, row 3 is a placeholder whose body starts with
        // TempDocMessage, and the progress set on the adapter lands on that row.
        assertTrue(adapter(activity).getItem(3).getBody().startsWith("TempDocMessage"));
        ((GroupDialogMessagesAdapter) adapter(activity)).showProgressOfUpdateItem(40);
        assertEquals(40, adapter(activity).getItem(3).getFileUploadingProgrees());
        ChatTestData.idle();
        // Once the upload has run, the last row and the last server message carry the DOC
        // attachment holding the three bytes createFile wrote.
        assertSent(activity, "dlg-group", "notes.pdf", Attachment.Type.DOC, new byte[]{1, 2, 3});
        assertEquals(kept + 1, messages("dlg-group").size());

        DataManager data = DataManager.getInstance();
        // The camera path is checked on a private chat with BOB, using the same signed-in session.
        PrivateDialogActivity chat = Robolectric.buildActivity(PrivateDialogActivity.class, new Intent(activity, PrivateDialogActivity.class)
                .putExtra(PrivateDialogActivity.EXTRA_OPPONENT, data.getUserDataManager().get(BOB))
                .putExtra(PrivateDialogActivity.EXTRA_DIALOG, data.getDialogDataManager().getByDialogId("dlg-ab"))).setup().get();
        chat.findViewById(R.id.ll_camera).performClick();
        // The camera intent carries an EXTRA_OUTPUT uri; the test writes the picture there itself
        // and returns RESULT_OK with no data, so the screen must read the image from the uri it
        // chose.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // An 8 by 8 bitmap filled with one colour and saved as JPEG at quality 90 gives known
        // bytes and a known width to check once the row shows it.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.rgb(255, 140, 0));
        shot.compress(Bitmap.CompressFormat.JPEG, 90, picture);
        OutputStream out = chat.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        out.write(picture.toByteArray());
        out.close();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        ChatTestData.idle();
        assertSent(chat, "dlg-ab", "camera.jpg", Attachment.Type.IMAGE, picture.toByteArray());

        // the sent image's row shows the picture and fetches the file from its url into the app's Downloads folder
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.messages_recyclerview);
        ViewHolder row = bindRow(list, list.getAdapter().getItemCount() - 1);
        File fetched = new File(ChatTestData.downloadsDirectory(), "camera.jpg");
        // Polls for up to five seconds of real time, sleeping 20 ms and draining the looper each
        // round, until the fetched file exists and the view holds a bitmap, because this work is
        // awaited in real time and not by moving the looper clock.
        for (long end = System.currentTimeMillis() + 5000; (!fetched.exists()
                || !(row.attachImageView.getDrawable() instanceof BitmapDrawable)) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ChatTestData.idle();
        }
        assertTrue(row.attachImageView.getDrawable() instanceof BitmapDrawable);
        // Width 8 shows that the drawable is decoded from the 8 pixel shot.
        assertEquals(8, ((BitmapDrawable) row.attachImageView.getDrawable()).getBitmap().getWidth());
        assertArrayEquals(picture.toByteArray(), Files.readAllBytes(fetched.toPath()));
        // No toast was shown at any point in the test, so none of the picks, uploads or fetches
        // reported a message.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aVoiceNoteStopsThePreviousOnesProgressAndPausesWhereItIs() throws Exception {
        // The first two notes get a 65000 ms duration with no preparation delay in the player
        // shadow, and the third makes setting its data source throw an IOException.
        File first = ChatTestData.createFile(ChatTestData.downloadsDirectory(), "voiceNote_1.m4a");
        File second = ChatTestData.createFile(ChatTestData.downloadsDirectory(), "voiceNote_2.m4a");
        File unreadable = ChatTestData.createFile(ChatTestData.downloadsDirectory(), "voiceNote_3.m4a");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(unreadable.getAbsolutePath()), new IOException("unreadable"));
        addMessage("g4", "dlg-group", BOB, "voice", ChatTestData.attachment("601", Attachment.Type.AUDIO, "voiceNote_1.m4a", 512));
        addMessage("g5", "dlg-group", CAROL, "voice", ChatTestData.attachment("602", Attachment.Type.AUDIO, "voiceNote_2.m4a", 512));
        addMessage("g6", "dlg-group", BOB, "voice", ChatTestData.attachment("603", Attachment.Type.AUDIO, "voiceNote_3.m4a", 512));
        // The three voice messages become rows 3, 4 and 5 after the three from setUp, and
        // refreshMessages brings them into the list.
        activity.refreshMessages();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.messages_recyclerview);
        list.setItemAnimator(null); // no change animations, whose frames move the test clock on
        GroupDialogMessagesAdapter adapter = (GroupDialogMessagesAdapter) list.getAdapter();
        // EMULATE makes calls in a wrong player state act as they would on a device, instead of
        // being silently ignored.
        shadowOf(adapter.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Row 3 plays for a second and then row 4 starts, after which the first row's seek bar
        // must be back at 0.
        bindRow(list, 3).ivPLayButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bindRow(list, 4).ivPLayButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, adapter.getItem(3).getSeekBarProgress());

        // A second click on the playing row 4 pauses it, and the player keeps a position above
        // zero.
        bindRow(list, 4).ivPLayButton.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(adapter.mediaPlayer).getState());
        assertTrue(adapter.mediaPlayer.getCurrentPosition() > 0);

        // Row 5's file throws when loaded, so its message must not be left marked as playing.
        bindRow(list, 5).ivPLayButton.performClick();
        assertFalse(adapter.getItem(5).isVoiceNotePlaying());
    }

    private static BaseDialogMessagesAdapter adapter(BaseDialogActivity chat) {
        return (BaseDialogMessagesAdapter) ((RecyclerView) chat.findViewById(R.id.messages_recyclerview)).getAdapter();
    }

    /**
     * Reads the dialog's messages from the server through the REST call, not from the local
     * tables.
     */
    private static List<QBChatMessage> messages(String dialogId) throws Exception {
        return QBRestChatService.getDialogMessages(new QBChatDialog(dialogId), null).perform();
    }

    /** The last row and message on the server are the file, its bytes served at the row's url. */
    private static void assertSent(BaseDialogActivity chat, String dialogId, String name, Attachment.Type type,
            byte[] content) throws Exception {
        // The last row's attachment is the one just sent; its id must equal the id of the first
        // attachment on the last server message.
        Attachment row = adapter(chat).getItem(adapter(chat).getItemCount() - 1).getAttachment();
        assertEquals(name, row.getName());
        assertEquals(type, row.getType());
        List<QBChatMessage> kept = messages(dialogId);
        QBAttachment sent = kept.get(kept.size() - 1).getAttachments().iterator().next();
        assertEquals(row.getAttachmentId(), sent.getId());
        // Here the remote url is a file: uri, so it can be read back directly and compared byte
        // for byte.
        assertArrayEquals(content, Files.readAllBytes(Paths.get(URI.create(row.getRemoteUrl()))));
    }
}
