package com.quickblox.q_municate_core.qb.helpers;

import android.content.Context;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBPresence;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate_core.utils.DbUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.Friend;

import java.util.Collections;

/**
 * Friends through the chat roster: presence, and answers to friend requests, which are kept in
 * the local database too.
 */
public class QBFriendListHelper {

    public static final String TAG = QBFriendListHelper.class.getSimpleName();

    private static final String FRIENDS_REQUEST_ID_PREFIX = "friends_request_";
    private static final String FRIENDS_ACCEPT_ID_PREFIX = "friends_accept_";
    private static final String FRIENDS_REJECT_ID_PREFIX = "friends_reject_";

    private final Context context;

    public QBFriendListHelper(Context context) {
        this.context = context;
    }

    public boolean isUserOnline(int userId) {
        QBPresence presence = QBChatService.getInstance().getRoster().getPresence(userId);
        return presence != null && presence.getType() == QBPresence.Type.ONLINE;
    }

    /**
     * Confirms the user's request: the user becomes a friend, the request goes, and the private
     * dialog with them gets an "accepted" notification.
     */
    public void acceptFriend(int userId) throws QBResponseException {
        QBChatService.getInstance().getRoster().confirmSubscription(userId);

        DataManager dataManager = DataManager.getInstance();
        DbUtils.saveMissingUsers(dataManager, Collections.singletonList(userId));
        dataManager.getFriendDataManager().createOrUpdate(new Friend(dataManager.getUserDataManager().get(userId)));
        saveNotificationFromMe(dataManager, userId, FRIENDS_ACCEPT_ID_PREFIX,
                DialogNotification.Type.FRIENDS_ACCEPT, R.string.core_friends_accept);
    }

    /**
     * Rejects the user's request: the request and its notification go, and the private dialog
     * with them gets a "rejected" notification.
     */
    public void rejectFriend(int userId) throws QBResponseException {
        QBChatService.getInstance().getRoster().reject(userId);

        DataManager dataManager = DataManager.getInstance();
        dataManager.getDialogNotificationDataManager().delete(getFriendsRequestNotificationId(userId));
        saveNotificationFromMe(dataManager, userId, FRIENDS_REJECT_ID_PREFIX,
                DialogNotification.Type.FRIENDS_REJECT, R.string.core_friends_reject);
    }

    /**
     * The id of the notification that shows the user's friend request.
     */
    public static String getFriendsRequestNotificationId(int userId) {
        return FRIENDS_REQUEST_ID_PREFIX + userId;
    }

    private void saveNotificationFromMe(DataManager dataManager, int userId, String idPrefix,
            DialogNotification.Type type, int bodyResId) throws QBResponseException {
        int currentUserId = QBChatService.getInstance().getUser().getId();
        Dialog dialog = dataManager.getDialogDataManager().getPrivateDialogByOpponentId(userId, currentUserId);
        if (dialog != null) {
            DbUtils.saveDialogNotification(dataManager, idPrefix + userId, dialog.getDialogId(), currentUserId,
                    type, context.getString(bodyResId));
        }
    }
}
