package com.quickblox.q_municate_core.qb.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.quickblox.chat.QBChatService;
import com.quickblox.content.QBContent;
import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QBChatHelpersTest {

    private DataManager dataManager;
    private QBService service;

    @Before
    public void setUp() throws Exception {
        QBServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        CoreSharedHelper.init(app);
        DataManager.init(app);
        dataManager = DataManager.getInstance();
        QBUser alice = QBUsers.signIn(new QBUser("alice", "alice123")).perform();
        alice.setPassword("alice123");
        QBChatService.getInstance().login(alice);
        QBRestHelper.loadUserData(alice);
        service = Robolectric.buildService(QBService.class).create().get();
    }

    @Test
    public void loadUserDataFillsFriendsRequestsDialogsAndMessages() {
        assertNotNull(dataManager.getFriendDataManager().getByUserId(102));
        assertNotNull(dataManager.getFriendDataManager().getByUserId(103));
        assertNull(dataManager.getFriendDataManager().getByUserId(104));
        // an incoming request is no outgoing one: the group call picker refuses its sender
        assertFalse(dataManager.getUserRequestDataManager().existsByUserId(104));
        assertEquals(3, dataManager.getDialogDataManager().getAllSorted().size());
        assertEquals("Bob Smith", dataManager.getDialogDataManager().getByDialogId("dlg-ab").getTitle());
        assertEquals(4, dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId("dlg-group").size());

        List<CombinationMessage> rows = ChatUtils.getCombinationMessages("dlg-ab");
        assertEquals(2, rows.size());
        assertEquals("Yes, see you at five.", rows.get(1).getBody());
        assertTrue(rows.get(1).isIncoming(101));
        rows = ChatUtils.getCombinationMessages("dlg-ad");
        assertEquals(DialogNotification.Type.FRIENDS_REQUEST, rows.get(0).getNotificationType());
    }

    @Test
    public void sentPrivateMessagesAreStoredForTheirDialog() throws Exception {
        QBPrivateChatHelper helper = (QBPrivateChatHelper) service.getHelper(QBService.PRIVATE_CHAT_HELPER);
        helper.sendPrivateMessage("On my way", 102);
        helper.sendPrivateMessageWithAttachImage(QBContent.getFile(501).perform(), 102);

        List<CombinationMessage> rows = ChatUtils.getCombinationMessages("dlg-ab");
        assertEquals(4, rows.size());
        assertEquals("On my way", rows.get(2).getBody());
        assertFalse(rows.get(2).isIncoming(101));
        Attachment attachment = rows.get(3).getAttachment();
        assertEquals("501", attachment.getAttachmentId());
        assertEquals(Attachment.Type.IMAGE, attachment.getType());
        assertEquals("photo.jpg", attachment.getName());
    }

    @Test
    public void groupSendNeedsTheJoinedChat() throws Exception {
        QBGroupChatHelper helper = (QBGroupChatHelper) service.getHelper(QBService.GROUP_CHAT_HELPER);
        try {
            helper.sendGroupMessage("team@muc.chat.example", "Hello team");
            fail("a room that is not joined takes no message");
        } catch (IllegalStateException expected) {
        }
        assertTrue(ChatUtils.getCombinationMessages("dlg-group").isEmpty());

        helper.createChatLocally(ChatUtils.createQBDialogFromLocalDialog(dataManager,
                dataManager.getDialogDataManager().getByDialogId("dlg-group")), null);
        helper.sendGroupMessageWithAttachImage("team@muc.chat.example", QBContent.getFile(502).perform(), "dlg-group");

        List<CombinationMessage> rows = ChatUtils.getCombinationMessages("dlg-group");
        assertEquals(1, rows.size());
        assertEquals(Attachment.Type.DOC, rows.get(0).getAttachment().getType());
    }

    @Test
    public void answeringFriendRequests() throws Exception {
        QBFriendListHelper helper = (QBFriendListHelper) service.getHelper(QBService.FRIEND_LIST_HELPER);
        assertTrue(helper.isUserOnline(102));
        assertFalse(helper.isUserOnline(103));

        helper.acceptFriend(104);
        assertNotNull(dataManager.getFriendDataManager().getByUserId(104));
        assertTrue(QBChatService.getInstance().getRoster().getPendingRequests().isEmpty());
        assertEquals(DialogNotification.Type.FRIENDS_ACCEPT, notificationTypes("dlg-ad").get(1));
    }

    @Test
    public void rejectingAFriendRequest() throws Exception {
        ((QBFriendListHelper) service.getHelper(QBService.FRIEND_LIST_HELPER)).rejectFriend(104);
        assertNull(dataManager.getFriendDataManager().getByUserId(104));
        assertEquals(Arrays.asList(DialogNotification.Type.FRIENDS_REJECT), notificationTypes("dlg-ad"));
    }

    private List<DialogNotification.Type> notificationTypes(String dialogId) {
        List<DialogNotification.Type> types = new ArrayList<>();
        for (DialogNotification notification : dataManager.getDialogNotificationDataManager()
                .getDialogNotificationsByDialogId(dialogId)) {
            types.add(notification.getType());
        }
        return types;
    }
}
