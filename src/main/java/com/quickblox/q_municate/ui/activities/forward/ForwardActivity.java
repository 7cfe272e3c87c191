/*
 * Lets the user pick one of the locally stored chat dialogs and forwards the messages passed in
 * the intent to it, either as text bodies or as attachments. onCreate reads the extras and fills a
 * RecyclerView with the sorted dialogs. A tap asks for confirmation before forwardMessageToUser or
 * forwardAttachmentToUser runs. Both choose the private or group chat helper from the dialog type,
 * prepare the chat locally, send, then open the matching chat screen, close the chat and finish.
 * Attachments are found on external storage, fetched as QBFile records and each sent from its own
 * AsyncForwardAttachment task, with fileCount and the static fields as shared state so the last
 * task to end does the navigation.
 */
package com.quickblox.q_municate.ui.activities.forward;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.utils.StorageUtil;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.qb.helpers.QBBaseChatHelper;
import com.quickblox.q_municate_core.qb.helpers.QBGroupChatHelper;
import com.quickblox.q_municate_core.qb.helpers.QBPrivateChatHelper;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.q_municate_db.utils.ErrorUtils;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ForwardActivity extends BaseActivity {

    private static final String TAG = ForwardActivity.class.getSimpleName();
    /**
     * Static, set in forwardAttachmentToUser and read in doInBackground and onPostExecute to
     * choose the private or group send and the screen to open.
     */
    private static boolean isPrivateAttachment;
    /**
     * Opponent id used as the recipient of each private attachment send; static like the fields
     * around it, so it outlives this instance.
     */
    private static int attachmentUserId;
    /**
     * Target dialog of the current forward, read by the background task and by closeChatLocally;
     * closeChatLocally sets it back to null.
     */
    private static Dialog dialogForwardMessage;
    /**
     * Number of attachment tasks that have ended, sent or not; compared with the list size and
     * reset to 0 by the task that ends last.
     */
    private int fileCount = 0;
    /**
     * Helper key chosen from the dialog type, kept so doInBackground can fetch the same helper
     * from the service again.
     */
    private int chatHelperIdentifier;
    private static QBGroupChatHelper mQbGroupChatHelper;
    /**
     * Helper for the current target dialog; closeChatLocally uses it to close the chat that the
     * forward methods prepared.
     */
    private QBBaseChatHelper baseChatHelper;
    private Toolbar toolbar;
    private ActionBar actionBar;
    private RecyclerView rvForwardList;
    private DataManager dataManager;
    private List<Dialog> dialogs;
    private ForwardListAdapter mForwardAdapter;
    private boolean isForward;
    private CombinationMessage forwardMessage;
    /**
     * Replaced in gettingExtra by the "forwardMessageList" extra; both send loops iterate this
     * list.
     */
    private ArrayList<CombinationMessage> combinationMessageList = new ArrayList<>();
    /**
     * Opponent id that closeChatLocally puts into its bundle for private dialogs.
     */
    private int forwardMessageUserId;

    /**
     * Activity reference used as the context for prompts and errors and for reaching the chat
     * service.
     */
    private Activity thisActivity;
    private ProgressDialog progress;
    /**
     * Current session user, used to tell the opponent apart from the current user among a dialog's
     * occupants.
     */
    private QBUser qbUser;

    @Override
    protected int getContentResId() {
        // Same layout that onCreate passes to setContentView.
        return R.layout.activity_forward;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        toolbar = findViewById(R.id.tl_forward);
        rvForwardList = findViewById(R.id.rv_forward);
        thisActivity = this;
        // Extras and the session user are read before any click can happen, since the click
        // handler and both forward methods depend on them.
        gettingExtra();
        setSupportActionBar(toolbar);
        setActionBar();
        dataManager = DataManager.getInstance();
        // The sorted dialogs become the list rows; the adapter gets its own copy of the list.
        dialogs = dataManager.getDialogDataManager().getAllSorted();
        // Must run after dataManager and dialogs are set, because the adapter is built from both.
        setAdapter();
    }

    private void gettingExtra() {
        isForward = getIntent().getBooleanExtra("isForward", false);
        forwardMessage = (CombinationMessage) getIntent().getSerializableExtra("forwardMessage");
        combinationMessageList = (ArrayList<CombinationMessage>) getIntent().getSerializableExtra("forwardMessageList");
        qbUser = AppSession.getSession().getUser();
    }

    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setTitle("Forward to");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        int whiteColor = ContextCompat.getColor(this, R.color.white);
        Drawable upArrow = getResources().getDrawable(R.drawable.back_button);
        // SRC_ATOP tints only the arrow's visible pixels white and keeps its transparent areas.
        upArrow.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
    }

    private void setAdapter() {
        mForwardAdapter = new ForwardListAdapter(ForwardActivity.this, new ArrayList<>(dialogs), dataManager) {
            @Override
            protected void onClickItem(Dialog dialog, int position) {
                super.onClickItem(dialog, position);
                Log.e(TAG,"On Click Item : "+dialog);
                // Outside forward mode, or with no message extra, a tap does nothing beyond the
                // adapter's own handling.
                if (isForward && forwardMessage != null) {
                    if (dialog.getType() == Dialog.Type.PRIVATE) {
                        // Whether an attachment or text is sent is decided by forwardMessage
                        // alone, while the send loops then go over combinationMessageList.
                        if (forwardMessage.getAttachment() != null)
                            showDialogOfForwardAttachment(true, forwardMessage, dialog);
                        else
                            showDialogOfForward(true, forwardMessage, dialog);
                    } else {
                        if (forwardMessage.getAttachment() != null)
                            showDialogOfForwardAttachment(false, forwardMessage, dialog);
                        else
                            showDialogOfForward(false, forwardMessage, dialog);
                    }
                }
            }
        };
        rvForwardList.setAdapter(mForwardAdapter);
        rvForwardList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void showDialogOfForwardAttachment(boolean isPrivateMessage, CombinationMessage forwardMessage, Dialog selectedDialog) {
        // Confirmation prompt: only Yes starts the attachment forward; No just closes the prompt.
        new AlertDialog.Builder(thisActivity)
                .setMessage("Are you to forward this attachment to " + selectedDialog.getTitle() + " ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forwardAttachmentToUser(isPrivateMessage, forwardMessage, selectedDialog);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showDialogOfForward(boolean isPrivateMessage, CombinationMessage forwardMessage, Dialog selectedDialog) {
        // Confirmation prompt: only Yes sends the text messages; No just closes the prompt.
        new AlertDialog.Builder(thisActivity)
                .setMessage("Are you to forward this message to " + selectedDialog.getTitle() + " ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        forwardMessageToUser(isPrivateMessage, forwardMessage, selectedDialog);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void forwardMessageToUser(boolean privateMessage, CombinationMessage combinationMessage, Dialog dialog) {
        // Kept in the static field so closeChatLocally can close this same dialog afterwards.
        dialogForwardMessage = dialog;
        User opponent = null;
        Bundle bundle = new Bundle();

        QBService qbService = ((BaseActivity) thisActivity).getService();
        if (dialog.getType() == Dialog.Type.PRIVATE) {
            // The helper id follows the dialog type: PRIVATE_CHAT_HELPER for private dialogs,
            // GROUP_CHAT_HELPER for group dialogs, and the same mapping is used in
            // forwardAttachmentToUser.
            chatHelperIdentifier = QBService.PRIVATE_CHAT_HELPER;
            // The opponent of a private dialog is the occupant who is not the current user, taken
            // from the stored occupant list.
            List<DialogOccupant> occupantsList = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
            opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(qbUser), occupantsList);
            forwardMessageUserId = opponent.getUserId();
            bundle.putInt("opponent_id", opponent.getUserId());
        } else if (dialog.getType() == Dialog.Type.GROUP) {
            chatHelperIdentifier = QBService.GROUP_CHAT_HELPER;
            // Group dialogs prepare the chat with no bundle; only private ones carry an opponent
            // id.
            bundle = null;
        }
        if (qbService != null) {
            baseChatHelper = (QBBaseChatHelper) qbService.getHelper(chatHelperIdentifier);
            Log.e("Fix double message", "baseChatHelper = " + baseChatHelper + "\n dialog = " + dialog);
            try {
                // The chat is prepared locally before any message is sent; if that throws, the
                // error is shown and the activity finishes without sending anything.
                baseChatHelper.createChatLocally(ChatUtils.createQBDialogFromLocalDialog(dataManager, dialog), bundle);
            } catch (QBResponseException qbException) {
                ErrorUtils.showError(thisActivity, qbException.getMessage());
                finish();
                return;
            }
        }
        Log.e(TAG, "Forward User=====" + opponent);
        boolean error=false;
        // Bodies are sent one by one in list order; each exception is caught for its own message,
        // so one failed send does not stop the rest.
        for (int i = 0; i < combinationMessageList.size(); i++) {
            String message = combinationMessageList.get(i).getBody();
            // An invalid body ends the whole method at once, so the remaining messages are not
            // sent and the screen is neither switched nor finished.
            if (!StringUtils.isValid(message))
                return;
            try {
                if (privateMessage) {
                    ((QBPrivateChatHelper) baseChatHelper).sendPrivateMessage(message, opponent.getUserId());
                    Log.e(TAG, "==== opponent.getUserId() ====" + opponent.getUserId());
                } else {
                    Log.e(TAG, "==== Group Dialog ====" + dialog + " : Message : " + message);
                    ((QBGroupChatHelper) baseChatHelper).sendGroupMessage(dialog.getRoomJid(), message);
                    Log.e(TAG, "==== dialog.getRoomJid() ====" + dialog.getRoomJid());
                }
            } catch (QBResponseException qbException) {
                ErrorUtils.showError(thisActivity, qbException);
                error=true;
            } catch (IllegalStateException e) {
                // An IllegalStateException from a send is reported as the room not being joined.
                ErrorUtils.showError(thisActivity, getString(R.string.dlg_not_joined_room));
                error=true;
            } catch (Exception e) {
                ErrorUtils.showError(thisActivity, e);
                error=true;
            }
        }  // end of Loop
        // The error flag is only logged; navigation below happens whether or not any send failed.
        if(error)
            Log.e(TAG," : Something went wrong.....");
        // The screen opened matches the dialog type picked on click, and it gets an empty message
        // list.
        if (privateMessage) {
            startPrivateChatActivity(dialog, new ArrayList<QBChatMessage>());
        } else
            startGroupChatActivity(dialog, new ArrayList<QBChatMessage>());

        // Closing happens after the next screen is started; it also clears dialogForwardMessage.
        closeChatLocally();
        finish();
    }

/////////////////////////////////////////////////////////////// Forward In attachment ////////////////////////////////////////////////////////////////////////////////

    private void onFileLoaded(QBFile qbFile, Dialog dialog) {
        // Every call starts a separate task, including one with a null file, so each attachment
        // counts once in fileCount.
        new AsyncForwardAttachment().execute(qbFile);
    }

    /**
     * Sends one fetched QBFile through the helper picked in forwardAttachmentToUser. One task
     * starts for each attachment; a failed fetch or a missing local file runs one with no file.
     */
    private class AsyncForwardAttachment extends AsyncTask<QBFile, String, Dialog> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any progress dialog already shown, so only the newest stays on screen.
            showProgressAttachment();
        }

        @Override
        protected Dialog doInBackground(QBFile... params) {

            QBService qbService = ((BaseActivity) thisActivity).getService();
            // Fetches again the helper that forwardAttachmentToUser picked through
            // chatHelperIdentifier.
            baseChatHelper = (QBBaseChatHelper) qbService.getHelper(chatHelperIdentifier);
            QBFile qbFile = params[0];
            // With no file, nothing is sent, but onPostExecute still runs and counts this task.
            if (qbFile == null) {
                return null;
            }

            // Private sends go to attachmentUserId; group sends go to the shared dialog's room JID
            // together with its dialog id.
            if (isPrivateAttachment) {
                try {
                    Log.e(TAG, "File =====" + qbFile);
                    Log.e(TAG, "File User Id ===== " + attachmentUserId);

                    if (baseChatHelper == null) {
                        Log.e(TAG, "========Can't send attachment private chat is null=====");
                        return null;
                    }
                    ((QBPrivateChatHelper) baseChatHelper).sendPrivateMessageWithAttachImage(qbFile, attachmentUserId);
                } catch (QBResponseException e) {
                    return null;
                }

            } else {
                try {
                    Log.e(TAG, "File Group =====" + qbFile);
                    Log.e(TAG, "File Group Id===== " + dialogForwardMessage.getRoomJid());

                    if (baseChatHelper == null) {
                        Log.e(TAG, "========Can't send attachment private chat is null=====");
                        return null;
                    }
                    ((QBGroupChatHelper) baseChatHelper).sendGroupMessageWithAttachImage(dialogForwardMessage.getRoomJid(), qbFile, dialogForwardMessage.getDialogId());
                } catch (QBResponseException e) {
                    return null;
                }
            }
            // A non-null result means the send succeeded; null means there was no file, the helper
            // was missing or the send threw.
            return dialogForwardMessage;

        }

        @Override
        protected void onPostExecute(Dialog dialog) {
            super.onPostExecute(dialog);
            // Counted before the check, so a task with a null result also moves the count toward
            // the list size.
            fileCount++;

            // Once the last task has called closeChatLocally this field is null, so any task that
            // ends later only hides the progress dialog.
            if (dialogForwardMessage != null) {
                // fileCount is raised as each task ends, sent or not, so only the task that ends
                // last sees the full count and finishes the screen, with the shared dialog. With 3
                // attachments, the first two only log and the third navigates.
                if (fileCount == combinationMessageList.size()) {
                    hideProgressAttachment();
                    // Reset before finishing, so a later forward from this instance starts
                    // counting from zero.
                    fileCount = 0;
                    if (isPrivateAttachment) {
                        startPrivateChatActivity(dialogForwardMessage, new ArrayList<QBChatMessage>());
                    } else {
                        startGroupChatActivity(dialogForwardMessage, new ArrayList<QBChatMessage>());
                    }
                    closeChatLocally();
                    finish();
                    Log.e(TAG, "==================== Action Remove SuccessFully ==================");
                } else
                    Log.e(TAG, "Can't finish Activity : File Count  : " + fileCount);
            } else {
                Log.e(TAG, "Async task dialog forwardMessage is null");
                hideProgressAttachment();
            }
        }
    }

    /**
     * Starts one QBContent fetch for each attachment in combinationMessageList. Each fetch ends in
     * its own AsyncForwardAttachment task, which sends the file when the fetch succeeded.
     */
    private void forwardAttachmentToUser(boolean isPrivateMessage, CombinationMessage forwardMessage, Dialog dialog) {
        // Shown for the whole forward; each task's onPreExecute swaps in a new one, and the last
        // task hides it.
        showProgressAttachment();
        isPrivateAttachment = isPrivateMessage;
        dialogForwardMessage = dialog;

        // The opponent is looked up from the occupant list whatever the dialog type; its id feeds
        // attachmentUserId.
        List<DialogOccupant> occupantsList = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
        User opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(qbUser), occupantsList);
        Bundle bundle = new Bundle();
        if (isPrivateMessage)
            bundle.putInt("opponent_id", opponent.getUserId());
        else
            bundle = null;

        // Same mapping as in forwardMessageToUser: private dialogs use the private chat helper,
        // all others the group one.
        if (dialog.getType() == Dialog.Type.PRIVATE)
            chatHelperIdentifier = QBService.PRIVATE_CHAT_HELPER;
        else
            chatHelperIdentifier = QBService.GROUP_CHAT_HELPER;

        QBService qbService = ((BaseActivity) thisActivity).getService();
        if (qbService != null) {
            baseChatHelper = (QBBaseChatHelper) qbService.getHelper(chatHelperIdentifier);
            try {
                // Unlike the text path, a failure here is only shown, and the fetches below still
                // start.
                baseChatHelper.createChatLocally(ChatUtils.createQBDialogFromLocalDialog(dataManager, dialog), bundle);
            } catch (QBResponseException e) {
                ErrorUtils.showError(thisActivity, e.getMessage());
            }
        }

        attachmentUserId = opponent.getUserId();
        // Copied so closeChatLocally can build the private bundle for either kind of forward.
        forwardMessageUserId = attachmentUserId;
        Log.e(TAG, "Opponent Id======" + attachmentUserId);

        for (int i = 0; i < combinationMessageList.size(); i++) {

            // getFile returns null when neither the downloads folder nor the app's own folder
            // holds the named file.
            File file = getFile(combinationMessageList.get(i).getAttachment().getName());
            if (file == null) {
                Toast.makeText(thisActivity, "File not found please first download file", Toast.LENGTH_LONG).show();
                // The first missing local file stops the loop, but fetches already started for
                // earlier items still complete. The items not started count as ended tasks, and
                // this one runs a task with no file, so the last task to end still finishes.
                fileCount += combinationMessageList.size() - i - 1;
                onFileLoaded(null, dialog);
                break;
            }
            String fileExtension = getFileExtension(combinationMessageList.get(i).getAttachment().getName());

            if (fileExtension != null && (fileExtension.equals(".mp4") || fileExtension.equals(".3gp") || fileExtension.equals(".jpg") || fileExtension.equals(".png") || fileExtension.equals(".jpeg"))) {
            }
            Log.e(TAG, "Forward File ID =====" + combinationMessageList.get(i).getAttachment());

            // The attachment id is stored as text and parsed to the int that QBContent.getFile
            // takes; if parsing fails, only a toast is shown and the fetch below still starts.
            int fileId = 0;
            try {
                fileId = Integer.parseInt(combinationMessageList.get(i).getAttachment().getAttachmentId());
            } catch (Exception e) {
                Log.e(TAG, "Exception getting Id" + e);
                Toast.makeText(App.getInstance(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // Fetches run in parallel, so their tasks can end in any order; the counting in
            // onPostExecute does not depend on that order.
            QBContent.getFile(fileId).performAsync(new QBEntityCallback<QBFile>() {
                @Override
                public void onSuccess(QBFile qbFile, Bundle bundle) {
                    Log.e(TAG, "Getting File Success========" + qbFile);
                    // Runs on the callback path of the fetch and hands the file to a new
                    // background task for sending.
                    onFileLoaded(qbFile, dialog);
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e(TAG, "Getting File Error========" + e);
                    // A failed fetch hides the progress dialog and runs a task with no file, which
                    // counts as ended, so the last task to end still finishes the activity.
                    hideProgressAttachment();
                    Toast.makeText(App.getInstance(), "File Getting Failed", Toast.LENGTH_SHORT).show();
                    onFileLoaded(null, dialog);
                }
            });
        }
    }

    /**
     * Returns the text from the last dot, dot included: "clip.mp4" gives ".mp4", "a.tar.gz" gives
     * ".gz". With no dot, lastIndexOf gives -1 and substring throws, so null is returned; a null
     * name also gives null.
     */
    public String getFileExtension(String fileName) {
        String extension = null;
        try {
            extension = fileName.substring(fileName.lastIndexOf("."));
        } catch (Exception e) {
            Log.e("Exception", "Getting Exception :" + e);
        }
        return extension;
    }

    private void closeChatLocally() {
        // Private dialogs need the opponent id in the bundle to close the chat; group dialogs pass
        // none.
        Bundle bundle = null;
        if (dialogForwardMessage.getType() == Dialog.Type.PRIVATE) {
            bundle = new Bundle();
            bundle.putInt("opponent_id", forwardMessageUserId);
        }
        if (baseChatHelper != null && dialogForwardMessage != null) {
            Log.e(TAG, "Close Chat Locally Successfully");
            // Closes the chat that createChatLocally prepared for the same dialog, using the
            // helper kept from that step.
            baseChatHelper.closeChat(ChatUtils.createQBDialogFromLocalDialog(dataManager, dialogForwardMessage), bundle);
        }
        // Cleared so later attachment tasks see no target and stop navigating.
        dialogForwardMessage = null;
    }

    private void startPrivateChatActivity(Dialog dialog, ArrayList<QBChatMessage> messagesDummy) {
        // The opponent is found the same way as when forwarding, from stored occupants and the
        // current user.
        List<DialogOccupant> occupantsList = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
        User opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(qbUser), occupantsList);

        // The private chat screen is started only for a dialog with a non-empty id.
        if (!TextUtils.isEmpty(dialog.getDialogId())) {
            PrivateDialogActivity.start(thisActivity, opponent, dialog, messagesDummy);
        }
    }

    private void startGroupChatActivity(Dialog dialog, ArrayList<QBChatMessage> messagesDummy) {
        // The group chat screen needs only the dialog; the message list is not passed on.
        GroupDialogActivity.start(thisActivity, dialog);
    }

    /////////////////////////////////////////////////////////////// End of Attachment/////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public File getFile(String fileName) {
        // Downloads folder path: external storage root, then the app name, then "/Downloads".
        String downloadsFolder = "/" + getString(R.string.app_name) + "/Downloads";
        File file = new File(Environment.getExternalStorageDirectory() + downloadsFolder + "/" + fileName);
        Log.e("Directory", "Name :" + file);
        // Canonical paths are compared, so a name that climbs out of the folder, such as one
        // starting with "../", gives null.
        if (!isInsideDirectory(new File(Environment.getExternalStorageDirectory() + downloadsFolder), file)) {
            return null;
        }
        // A file found in downloads is also copied into the app's own data folder once, unless a
        // copy already exists there; the downloads file is what gets returned.
        if (file.exists()) {
            File ownCopy = new File(StorageUtil.getAppExternalDataDirectoryPath() + "/" + fileName);
            if (!isInsideDirectory(new File(StorageUtil.getAppExternalDataDirectoryPath()), ownCopy)) {
                return null;
            }
            File existingOwnCopy = getFileOwn(fileName);
            if (existingOwnCopy == null) {
                try {
                    copyFile(file, ownCopy);
                } catch (IOException e) {
                    // A failed copy is only printed; the downloads file is still returned.
                    e.printStackTrace();
                }
            }
        } else {
            // If downloads has no such file, the app's own copy is used, or null when that is
            // missing too.
            file = getFileOwn(fileName);
        }
        return file;
    }

    /**
     * Copies the whole source in one transferTo call and always closes the channels it opened,
     * even when the destination cannot be opened or the transfer throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            // FileOutputStream creates the destination or empties an existing one, so the copy
            // never mixes with old content.
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    public File getFileOwn(String fileName) {
        // Resolves the name inside the app's external data folder, the place where getFile puts
        // its copies.
        File file = new File(StorageUtil.getAppExternalDataDirectoryPath() + "/" + fileName);
        Log.e("Directory Own", "Name Own :" + file);
        // Null when the name escapes that folder or no such file exists there.
        if (!isInsideDirectory(new File(StorageUtil.getAppExternalDataDirectoryPath()), file) || !file.exists()) {
            file = null;
        }
        return file;
    }

    /**
     * Both paths are made canonical first, so "..", "." and symbolic links are resolved before
     * comparing.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // A separator is added to the base so a sibling folder with the same prefix does not
            // match: base "/s/app" with file "/s/app2/x" checks against "/s/app/" and fails. The
            // base folder itself also fails.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow acts like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgressAttachment() {
        // Every call creates a new dialog and overwrites the field, so the one shown before is
        // hidden first and hideProgressAttachment reaches the only one left.
        hideProgressAttachment();
        progress = new ProgressDialog(this, R.style.ProgressBarTheme);
        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progress.setIndeterminate(true);
        // Neither the back button nor a touch outside can close it; only hideProgressAttachment
        // removes it.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    private void hideProgressAttachment() {
        if (progress != null && progress.isShowing()) {
            // dismiss() also removes its window, so none is left when the screen finishes.
            progress.dismiss();
        }
    }

}
