// Stands in for the QuickBlox Android SDK (a private or group chat dialog).
package com.quickblox.chat.model;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBServer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QBChatDialog implements Serializable {

    private String dialogId;
    private String name;
    private String photo;
    private QBDialogType type;
    private List<Integer> occupants = new ArrayList<>();
    private String roomJid;
    private long lastMessageDateSent;
    private Integer recipientId;
    private transient boolean joined;

    public QBChatDialog() {
    }

    public QBChatDialog(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupants;
    }

    public void setOccupants(List<Integer> occupants) {
        this.occupants = occupants;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    /**
     * The other occupant of a private dialog: the one set, else the occupant who is not the
     * signed-in user.
     */
    public Integer getRecipientId() {
        if (recipientId != null || type != QBDialogType.PRIVATE || occupants == null) {
            return recipientId;
        }
        Integer currentUserId = QBServer.getInstance().getCurrentUserId();
        for (Integer occupantId : occupants) {
            if (currentUserId != null && !currentUserId.equals(occupantId)) {
                return occupantId;
            }
        }
        return null;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Joins a group dialog; the signed-in user must be one of its occupants.
     */
    public void join() throws QBResponseException {
        QBServer.getInstance().checkJoin(this);
        joined = true;
    }

    public boolean isJoined() {
        return joined;
    }

    /**
     * Sends through the chat: the server keeps the message, setting its id, dialog id, sender
     * and date. A group dialog must be joined first.
     */
    public void sendMessage(QBChatMessage message) throws QBResponseException {
        QBServer.getInstance().sendMessage(this, message);
    }
}
