package com.quickblox.q_municate.ui.activities.chats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter;
import com.quickblox.q_municate.utils.helpers.LoginHelper;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.State;
import com.quickblox.users.model.QBUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Alice signed in as the login flow does, QBService bindable, and messages and files for chats. */
public class ChatTestData {

    public static final int ALICE = 101, BOB = 102, CAROL = 103, DAVE = 104;

    private static int messageCount;

    public static void signInAlice() throws Exception {
        QBServer.reset();
        DataManager.getInstance().clearAllTables();
        LoginHelper.signIn(new QBUser("alice", "alice123"));
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, QBService.class),
                Robolectric.setupService(QBService.class).onBind(new Intent()));
    }

    /** Stored after the seeded messages, one second apart. */
    public static Message addMessage(String id, String dialogId, int senderId, String body, Attachment attachment) {
        DataManager dataManager = DataManager.getInstance();
        Message message = new Message();
        message.setMessageId(id);
        message.setDialogOccupant(dataManager.getDialogOccupantDataManager().getDialogOccupant(dialogId, senderId));
        message.setAttachment(attachment);
        message.setBody(body);
        message.setState(State.DELIVERED);
        message.setCreatedDate(1700000100L + messageCount++);
        dataManager.getMessageDataManager().createOrUpdate(message);
        return message;
    }

    /** Its url is the file of that name in the Downloads folder. */
    public static Attachment attachment(String id, Attachment.Type type, String name, double size) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentId(id);
        attachment.setType(type);
        attachment.setName(name);
        attachment.setSize(size);
        attachment.setRemoteUrl("file://" + new File(downloadsDirectory(), name).getAbsolutePath());
        return attachment;
    }

    public static File downloadsDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "FreeTalkers/Downloads");
    }

    public static File createFile(File directory, String name) throws IOException {
        directory.mkdirs();
        File file = new File(directory, name);
        FileOutputStream output = new FileOutputStream(file);
        output.write(new byte[]{1, 2, 3});
        output.close();
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and binds the row at this position as the list does. */
    public static BaseDialogMessagesAdapter.ViewHolder bindRow(RecyclerView list, int position) {
        BaseDialogMessagesAdapter adapter = (BaseDialogMessagesAdapter) list.getAdapter();
        BaseDialogMessagesAdapter.ViewHolder holder = (BaseDialogMessagesAdapter.ViewHolder)
                adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
