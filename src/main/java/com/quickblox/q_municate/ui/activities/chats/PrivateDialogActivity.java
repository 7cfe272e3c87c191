/*
 * Specializes the shared dialog screen for one-to-one chats. The opponent User is read from the
 * intent before super.onCreate runs, so callbacks the base class makes during its setup, such as
 * getChatBundle, already see it. Sending casts the bound helper to the private chat helper and
 * addresses the opponent's user id. The adapter tracks the position of the last friend-request
 * message. refreshMessages recomputes it, and the accept and reject handlers end by calling
 * refreshMessages, so the request row reflects the new friendship state.
 */
package com.quickblox.q_municate.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter;
import com.quickblox.q_municate.ui.adapters.chats.PrivateDialogMessagesAdapter;
import com.quickblox.q_municate.utils.listeners.FriendOperationListener;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.qb.helpers.QBBaseChatHelper;
import com.quickblox.q_municate_core.qb.helpers.QBFriendListHelper;
import com.quickblox.q_municate_core.qb.helpers.QBPrivateChatHelper;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.q_municate_db.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one opponent; a friend request from them can be accepted or rejected in its row.
 */
public class PrivateDialogActivity extends BaseDialogActivity implements FriendOperationListener {

    /**
     * Intent key for the serialized opponent User.
     */
    public static final String EXTRA_OPPONENT = "opponent";

    protected User opponent;
    private PrivateDialogMessagesAdapter privateMessagesAdapter;

    public static void start(Context context, User opponent, Dialog dialog) {
        // Starts with an empty message list.
        start(context, opponent, dialog, new ArrayList<QBChatMessage>());
    }

    /**
     * messages are ones just sent to this dialog from elsewhere; the screen reads every message
     * from the local database, where the chat helpers have stored them.
     */
    public static void start(Context context, User opponent, Dialog dialog, ArrayList<QBChatMessage> messages) {
        Intent intent = new Intent(context, PrivateDialogActivity.class);
        intent.putExtra(EXTRA_OPPONENT, opponent);
        intent.putExtra(EXTRA_DIALOG, dialog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, since the base setup can call back into methods that
        // read opponent.
        opponent = (User) getIntent().getSerializableExtra(EXTRA_OPPONENT);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(opponent.getFullName());
        }
    }

    @Override
    protected BaseDialogMessagesAdapter createAdapter(List<CombinationMessage> messages) {
        privateMessagesAdapter = new PrivateDialogMessagesAdapter(this, this, messages, this, dialog) {
            @Override
            protected void visibleDeleteButton(ArrayList<CombinationMessage> selectedMessages) {
                onMessagesSelected(selectedMessages);
            }

            @Override
            protected void onForwardAttachmentClicked(CombinationMessage combinationMessage) {
                forwardMessage(combinationMessage);
            }
        };
        // The request position is found once before the adapter is handed back for display.
        privateMessagesAdapter.findLastFriendsRequestMessagesPosition();
        return privateMessagesAdapter;
    }

    @Override
    protected void refreshMessages() {
        super.refreshMessages();
        // Clearing before searching stops a position from before the refresh from surviving when
        // no request message remains.
        privateMessagesAdapter.clearLastRequestMessagePosition();
        privateMessagesAdapter.findLastFriendsRequestMessagesPosition();
    }

    @Override
    protected void resetAdapterSelection() {
        privateMessagesAdapter.resetDataAfterDelete();
    }

    @Override
    protected int getChatHelperId() {
        return QBService.PRIVATE_CHAT_HELPER;
    }

    @Override
    protected Bundle getChatBundle() {
        Bundle bundle = new Bundle();
        // The private helper is told which user this chat is with.
        bundle.putInt(QBBaseChatHelper.EXTRA_OPPONENT_ID, opponent.getUserId());
        return bundle;
    }

    @Override
    protected void send(String body) throws QBResponseException {
        ((QBPrivateChatHelper) chatHelper).sendPrivateMessage(body, opponent.getUserId());
    }

    @Override
    protected void sendAttachment(QBFile file) throws QBResponseException {
        ((QBPrivateChatHelper) chatHelper).sendPrivateMessageWithAttachImage(file, opponent.getUserId());
    }

    @Override
    public void onAcceptUserClicked(int position, int userId) {
        QBFriendListHelper friendListHelper = getFriendListHelper();
        // With the service not bound, getFriendListHelper has already shown a toast; nothing else
        // happens and the messages are not refreshed.
        if (friendListHelper == null) {
            return;
        }
        try {
            friendListHelper.acceptFriend(userId);
        } catch (QBResponseException e) {
            ErrorUtils.showError(this, e);
        }
        // Re-reads the messages and the request position so the row shows the outcome.
        refreshMessages();
    }

    @Override
    public void onRejectUserClicked(int position, int userId) {
        QBFriendListHelper friendListHelper = getFriendListHelper();
        if (friendListHelper == null) {
            return;
        }
        try {
            // Same flow as accepting: the error is shown on failure and the refresh happens either
            // way.
            friendListHelper.rejectFriend(userId);
        } catch (QBResponseException e) {
            ErrorUtils.showError(this, e);
        }
        refreshMessages();
    }

    private QBFriendListHelper getFriendListHelper() {
        // The chat service may not be bound yet, so the caller must handle a null result.
        if (getService() == null) {
            Toast.makeText(this, R.string.chat_service_not_ready, Toast.LENGTH_LONG).show();
            return null;
        }
        return (QBFriendListHelper) getService().getHelper(QBService.FRIEND_LIST_HELPER);
    }
}
