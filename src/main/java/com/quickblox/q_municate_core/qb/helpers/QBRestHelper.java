/*
 * loadUserData does all the work here. It saves the current user, reads the roster into friend ids
 * and pending request ids, and stores any missing users along with the friends. It then fetches
 * every dialog and every message of each dialog through loadAllPages, which pages through results
 * using anonymous PageRequest loaders. Request notifications are written last, because they are
 * looked up by the private dialog that the earlier dialog pass stores.
 */
package com.quickblox.q_municate_core.qb.helpers;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.QBRoster;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBRosterEntry;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate_core.utils.DbUtils;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.Friend;
import com.quickblox.q_municate_db.models.State;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QBRestHelper {

    /**
     * Serves both as the page size requested and as the test for whether another page may follow.
     */
    private static final int PER_PAGE = 100;

    /**
     * Loads what the signed-in user's screens show into the local database: the user, friends,
     * incoming friend requests (with a request notification in the private dialog), and the
     * dialogs with their occupants and messages. The chat must be logged in (for the roster).
     */
    public static void loadUserData(QBUser currentUser) throws QBResponseException {
        DataManager dataManager = DataManager.getInstance();
        int currentUserId = currentUser.getId();
        dataManager.getUserDataManager().createOrUpdate(UserFriendUtils.createLocalUser(currentUser));

        QBRoster roster = QBChatService.getInstance().getRoster();
        List<Integer> friendIds = new ArrayList<>();
        for (QBRosterEntry rosterEntry : roster.getEntries()) {
            friendIds.add(rosterEntry.getUserId());
        }
        // The requests are merged with the friend ids so that one saveMissingUsers call stores the
        // users of both groups.
        Collection<Integer> requestIds = roster.getPendingRequests();
        List<Integer> userIds = new ArrayList<>(friendIds);
        userIds.addAll(requestIds);
        DbUtils.saveMissingUsers(dataManager, userIds);

        // Runs after saveMissingUsers so that each friend's user can already be read from the
        // local store.
        for (Integer friendId : friendIds) {
            dataManager.getFriendDataManager().createOrUpdate(new Friend(dataManager.getUserDataManager().get(friendId)));
        }

        // Every page of dialogs is loaded first, then every page of messages for each dialog in
        // turn. N dialogs therefore cost at least N message requests on top of the dialog
        // requests.
        for (QBChatDialog qbDialog : loadDialogs()) {
            DbUtils.saveDialogToCache(dataManager, qbDialog, currentUserId);
            for (QBChatMessage qbMessage : loadMessages(qbDialog)) {
                DbUtils.saveMessageToCache(dataManager, qbMessage, State.DELIVERED);
            }
        }

        // A request whose sender has no stored private dialog gets no notification. The id comes
        // from QBFriendListHelper.getFriendsRequestNotificationId, which is the same id
        // rejectFriend deletes, and the requesting user is recorded as the author.
        for (Integer requestId : requestIds) {
            Dialog dialog = dataManager.getDialogDataManager().getPrivateDialogByOpponentId(requestId, currentUserId);
            if (dialog != null) {
                DbUtils.saveDialogNotification(dataManager, QBFriendListHelper.getFriendsRequestNotificationId(requestId),
                        dialog.getDialogId(), requestId, DialogNotification.Type.FRIENDS_REQUEST,
                        CoreSharedHelper.context.getString(R.string.core_friends_request));
            }
        }
    }

    private static List<QBChatDialog> loadDialogs() throws QBResponseException {
        return loadAllPages(new PageRequest<QBChatDialog>() {
            @Override
            public List<QBChatDialog> load(QBPagedRequestBuilder requestBuilder) throws QBResponseException {
                return QBRestChatService.getChatDialogs(null, requestBuilder).perform();
            }
        });
    }

    private static List<QBChatMessage> loadMessages(final QBChatDialog qbDialog) throws QBResponseException {
        return loadAllPages(new PageRequest<QBChatMessage>() {
            @Override
            public List<QBChatMessage> load(QBPagedRequestBuilder requestBuilder) throws QBResponseException {
                return QBRestChatService.getDialogMessages(qbDialog, requestBuilder).perform();
            }
        });
    }

    /**
     * One page of a paged request.
     */
    private interface PageRequest<T> {

        List<T> load(QBPagedRequestBuilder requestBuilder) throws QBResponseException;
    }

    /**
     * Every page, until one comes back short.
     */
    private static <T> List<T> loadAllPages(PageRequest<T> request) throws QBResponseException {
        // Keeps requesting until a page comes back with fewer than PER_PAGE items. With 250 items,
        // pages 1, 2 and 3 return 100, 100 and 50, and the loop stops. With exactly 200 items, a
        // third request returns 0 items. An empty first page means a single request and an empty
        // list.
        List<T> itemsList = new ArrayList<>();
        List<T> page;
        int pageNumber = 1;
        do {
            // The post-increment makes the first request ask for page 1 and then moves the counter
            // on to the next page.
            page = request.load(createPageBuilder(pageNumber++));
            itemsList.addAll(page);
        } while (page.size() == PER_PAGE);
        return itemsList;
    }

    /**
     * Page numbers passed in here start at 1, as loadAllPages begins counting from there.
     */
    private static QBPagedRequestBuilder createPageBuilder(int page) {
        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        requestBuilder.setPage(page);
        requestBuilder.setPerPage(PER_PAGE);
        return requestBuilder;
    }
}
