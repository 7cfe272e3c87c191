/*
 * Specializes the shared dialog screen for group chats, and on creation titles the action bar with
 * the dialog's title. The base class asks this subclass for a message adapter, a chat helper id
 * and a helper bundle. It calls send and sendAttachment, which cast the bound helper to the group
 * chat helper and address the dialog's room JID. The adapter built here is kept in a field so its
 * selection can be reset after messages are deleted.
 */
package com.quickblox.q_municate.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.content.model.QBFile;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter;
import com.quickblox.q_municate.ui.adapters.chats.GroupDialogMessagesAdapter;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.qb.helpers.QBGroupChatHelper;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_db.models.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a group dialog; its room is joined before the first message goes out.
 */
public class GroupDialogActivity extends BaseDialogActivity {

    private GroupDialogMessagesAdapter groupMessagesAdapter;

    /**
     * The whole Dialog travels as an intent extra under the base class's key, rather than an id to
     * look up later.
     */
    public static void start(Context context, Dialog dialog) {
        Intent intent = new Intent(context, GroupDialogActivity.class);
        intent.putExtra(EXTRA_DIALOG, dialog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(dialog.getTitle());
        }
    }

    @Override
    protected BaseDialogMessagesAdapter createAdapter(List<CombinationMessage> messages) {
        // The anonymous subclass sends selection changes and attachment-forward taps back to this
        // activity's inherited handlers.
        groupMessagesAdapter = new GroupDialogMessagesAdapter(this, messages, this, dialog) {
            @Override
            protected void visibleDeleteButton(ArrayList<CombinationMessage> selectedMessages) {
                onMessagesSelected(selectedMessages);
            }

            @Override
            protected void onForwardAttachmentClicked(CombinationMessage combinationMessage) {
                forwardMessage(combinationMessage);
            }
        };
        return groupMessagesAdapter;
    }

    @Override
    protected void resetAdapterSelection() {
        // groupMessagesAdapter is assigned only in createAdapter, so this depends on the adapter
        // having been created first.
        groupMessagesAdapter.resetDataAfterDelete();
    }

    @Override
    protected int getChatHelperId() {
        return QBService.GROUP_CHAT_HELPER;
    }

    @Override
    protected Bundle getChatBundle() {
        // The group helper gets no extras, while the private screen passes its opponent's id here.
        return null;
    }

    @Override
    protected void send(String body) throws QBResponseException {
        ((QBGroupChatHelper) chatHelper).sendGroupMessage(dialog.getRoomJid(), body);
    }

    @Override
    protected void sendAttachment(QBFile file) throws QBResponseException {
        ((QBGroupChatHelper) chatHelper).sendGroupMessageWithAttachImage(dialog.getRoomJid(), file, dialog.getDialogId());
    }
}
