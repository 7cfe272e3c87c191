package com.quickblox.q_municate_db.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.Friend;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.State;
import com.quickblox.q_municate_db.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private DataManager dataManager;
    private User alice;
    private User bob;
    private User carol;

    @Before
    public void setUp() {
        DataManager.init(RuntimeEnvironment.getApplication());
        dataManager = DataManager.getInstance();
        alice = user(101, "Alice Smith");
        bob = user(102, "Bob Smith");
        carol = user(103, "Carol Jones");
    }

    @Test
    public void dialogsOccupantsAndMessagesComeBackInChatOrderPerDialog() {
        Dialog group = dialog("dlg-group", Dialog.Type.GROUP, 300, alice, bob, carol);
        Dialog privateDialog = dialog("dlg-ab", Dialog.Type.PRIVATE, 200, alice, bob);
        dialog("dlg-ac", Dialog.Type.PRIVATE, 100, carol, alice);

        assertEquals(Arrays.asList("dlg-group", "dlg-ab", "dlg-ac"), ids(dataManager.getDialogDataManager().getAllSorted()));
        List<DialogOccupant> occupants = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId("dlg-ac");
        assertEquals(Arrays.asList(carol, alice), Arrays.asList(occupants.get(0).getUser(), occupants.get(1).getUser()));
        assertEquals("Carol Jones", occupants.get(0).getUser().getFullName());

        message("m3", group, bob, 30, null);
        message("m2", privateDialog, bob, 20, null);
        Attachment photo = new Attachment();
        photo.setAttachmentId("501");
        photo.setName("photo.jpg");
        message("m1", privateDialog, alice, 10, photo);
        List<Message> messages = dataManager.getMessageDataManager().getMessagesByDialogId("dlg-ab");
        assertEquals("m1", messages.get(0).getMessageId());
        assertEquals("photo.jpg", messages.get(0).getAttachment().getName());
        assertEquals("m2", messages.get(1).getMessageId());
        assertEquals("Bob Smith", messages.get(1).getDialogOccupant().getUser().getFullName());
        assertEquals(Dialog.Type.PRIVATE, messages.get(1).getDialogOccupant().getDialog().getType());
        assertEquals(2, messages.size());

        dataManager.getMessageDataManager().deleteMessagesByDialogId("dlg-ab");
        assertTrue(dataManager.getMessageDataManager().getMessagesByDialogId("dlg-ab").isEmpty());
        assertEquals(1, dataManager.getMessageDataManager().getMessagesByDialogId("dlg-group").size());
    }

    @Test
    public void privateLookupsSkipGroupsAndDeletingADialogTakesItsRows() {
        dialog("dlg-group", Dialog.Type.GROUP, 300, alice, bob);
        dialog("dlg-ab", Dialog.Type.PRIVATE, 200, alice, bob);

        assertEquals("dlg-ab", dataManager.getDialogOccupantDataManager().getDialogOccupantForPrivateChat(102).getDialog().getDialogId());
        assertEquals("dlg-ab", dataManager.getDialogDataManager().getPrivateDialogByOpponentId(102, 101).getDialogId());
        assertNull(dataManager.getDialogDataManager().getPrivateDialogByOpponentId(103, 101));

        dataManager.getDialogDataManager().deleteById("dlg-ab");
        assertNull(dataManager.getDialogOccupantDataManager().getDialogOccupantForPrivateChat(102));
        assertNull(dataManager.getDialogDataManager().getByDialogId("dlg-ab"));
        assertEquals(2, dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId("dlg-group").size());
    }

    @Test
    public void friendIsOneRowPerUserAndUnknownIdsAreLeftOut() {
        dataManager.getFriendDataManager().createOrUpdate(new Friend(bob));
        dataManager.getFriendDataManager().createOrUpdate(new Friend(bob));
        assertEquals(1, dataManager.getFriendDataManager().getAll().size());
        assertEquals("Bob Smith", dataManager.getFriendDataManager().getByUserId(102).getUser().getFullName());
        assertNull(dataManager.getFriendDataManager().getByUserId(103));

        assertEquals(Arrays.asList(bob), dataManager.getUserDataManager().getAllByIds(Arrays.asList(102, 999)));
        assertTrue(dataManager.getUserDataManager().getAllByIds(Arrays.asList(999)).isEmpty());

        dataManager.getFriendDataManager().deleteByUserId(102);
        assertTrue(dataManager.getFriendDataManager().getAll().isEmpty());
    }

    private User user(int id, String fullName) {
        User user = new User();
        user.setUserId(id);
        user.setFullName(fullName);
        dataManager.getUserDataManager().createOrUpdate(user);
        return user;
    }

    private Dialog dialog(String id, Dialog.Type type, long modifiedDate, User... users) {
        Dialog dialog = new Dialog();
        dialog.setDialogId(id);
        dialog.setType(type);
        dialog.setModifiedDate(modifiedDate);
        dataManager.getDialogDataManager().createOrUpdate(dialog);
        for (User user : users) {
            dataManager.getDialogOccupantDataManager().createOrUpdate(new DialogOccupant(dialog, user));
        }
        return dialog;
    }

    private void message(String id, Dialog dialog, User sender, long createdDate, Attachment attachment) {
        Message message = new Message();
        message.setMessageId(id);
        message.setDialogOccupant(dataManager.getDialogOccupantDataManager()
                .getDialogOccupant(dialog.getDialogId(), sender.getUserId()));
        message.setAttachment(attachment);
        message.setState(State.DELIVERED);
        message.setCreatedDate(createdDate);
        dataManager.getMessageDataManager().createOrUpdate(message);
    }

    private static List<String> ids(List<Dialog> dialogs) {
        String[] ids = new String[dialogs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = dialogs.get(i).getDialogId();
        }
        return Arrays.asList(ids);
    }
}
