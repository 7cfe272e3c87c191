/*
 * Builds a chat row from either a stored Message or a DialogNotification by copying their fields.
 * The notification constructor is the only place that sets notificationType, and the message
 * constructor is the only one that sets attachment, so a non-null type marks a notification row.
 * toMessage turns the row back into a Message for saving. The selection, download, upload and
 * playback fields are never filled from the source, so they begin as false or 0 and are changed
 * only through their setters.
 */
package com.quickblox.q_municate_core.models;

import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.Message;
import com.quickblox.q_municate_db.models.State;

import java.io.Serializable;

/**
 * One row of a chat: a message or a dialog notification, plus the row's view state (selection,
 * download, upload and voice-note playback). Two rows are equal when their message ids are.
 */
public class CombinationMessage implements Serializable {

    /**
     * Holds the message id or, for a notification row, the notification id; it is the sole key
     * used by equals and hashCode.
     */
    private String messageId;
    private DialogOccupant dialogOccupant;
    /**
     * Stays null on notification rows, so isAttachment is false for every notification.
     */
    private Attachment attachment;
    private State state;
    private String body;
    private long createdDate;
    /**
     * Non-null only for rows built from a DialogNotification; QBUpdateStatusMessageCommand
     * branches on this to decide which table the row is written to.
     */
    private DialogNotification.Type notificationType;

    /**
     * Per-row view state that no constructor fills and toMessage does not carry over; each field
     * keeps its default until a setter changes it.
     */
    private boolean selected;
    private boolean fileDownloaded;
    private boolean fileDownloading;
    private boolean voiceNotePlaying;
    private int seekBarProgress;
    private int seekBarMaxValue;
    private int downloadingFileProgress;
    private int fileUploadingProgress;

    public CombinationMessage(Message message) {
        this.messageId = message.getMessageId();
        this.dialogOccupant = message.getDialogOccupant();
        this.attachment = message.getAttachment();
        this.state = message.getState();
        this.body = message.getBody();
        this.createdDate = message.getCreatedDate();
    }

    public CombinationMessage(DialogNotification dialogNotification) {
        this.messageId = dialogNotification.getDialogNotificationId();
        this.dialogOccupant = dialogNotification.getDialogOccupant();
        this.state = dialogNotification.getState();
        this.body = dialogNotification.getBody();
        this.createdDate = dialogNotification.getCreatedDate();
        this.notificationType = dialogNotification.getType();
    }

    /**
     * Only the six source fields are copied, so the notification type and all view state are
     * dropped. Called on a notification row, it yields a plain Message carrying the notification's
     * id.
     */
    public Message toMessage() {
        Message message = new Message();
        message.setMessageId(messageId);
        message.setDialogOccupant(dialogOccupant);
        message.setAttachment(attachment);
        message.setState(state);
        message.setBody(body);
        message.setCreatedDate(createdDate);
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public DialogOccupant getDialogOccupant() {
        return dialogOccupant;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public State getState() {
        return state;
    }

    /**
     * state is the only source field with a setter, which lets a caller change it on the row and
     * then persist the row.
     */
    public void setState(State state) {
        this.state = state;
    }

    public String getBody() {
        return body;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public DialogNotification.Type getNotificationType() {
        return notificationType;
    }

    public boolean isAttachment() {
        return attachment != null;
    }

    /**
     * A row is incoming when someone other than the given user wrote it.
     */
    public boolean isIncoming(int currentUserId) {
        // A row with no occupant or no occupant user counts as not incoming. For example, an
        // author id of 7 with currentUserId 5 gives true, while an author id of 5 gives false.
        return dialogOccupant != null && dialogOccupant.getUser() != null
                && dialogOccupant.getUser().getUserId() != currentUserId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isFileDownloaded() {
        return fileDownloaded;
    }

    public void setIsFileDownloaded(boolean fileDownloaded) {
        this.fileDownloaded = fileDownloaded;
    }

    public boolean isFileDownloading() {
        return fileDownloading;
    }

    public void setIsFileDownloading(boolean fileDownloading) {
        this.fileDownloading = fileDownloading;
    }

    public boolean isVoiceNotePlaying() {
        return voiceNotePlaying;
    }

    public void setVoiceNotePlaying(boolean voiceNotePlaying) {
        this.voiceNotePlaying = voiceNotePlaying;
    }

    public int getSeekBarProgress() {
        return seekBarProgress;
    }

    public void setSeekBarProgress(int seekBarProgress) {
        this.seekBarProgress = seekBarProgress;
    }

    public int getSeekBarMaxValue() {
        return seekBarMaxValue;
    }

    public void setSeekBarMaxValue(int seekBarMaxValue) {
        this.seekBarMaxValue = seekBarMaxValue;
    }

    public int getDownloadingFileProgress() {
        return downloadingFileProgress;
    }

    public void setDownloadingFileProgress(int downloadingFileProgress) {
        this.downloadingFileProgress = downloadingFileProgress;
    }

    public int getFileUploadingProgrees() {
        return fileUploadingProgress;
    }

    public void setFileUploadingProgrees(int fileUploadingProgress) {
        this.fileUploadingProgress = fileUploadingProgress;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CombinationMessage)) {
            return false;
        }
        String otherId = ((CombinationMessage) object).messageId;
        // Null-safe comparison: two rows that both have a null id are equal, and a null id never
        // equals a non-null one.
        return messageId != null ? messageId.equals(otherId) : otherId == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which keeps it consistent with equals so rows work as HashMap
        // or HashSet keys.
        return messageId != null ? messageId.hashCode() : 0;
    }

    @Override
    public String toString() {
        // The attachment, the occupant and the view state are left out of the text.
        return "CombinationMessage [messageId=" + messageId + ", body=" + body + ", state=" + state
                + ", createdDate=" + createdDate + ", notificationType=" + notificationType + "]";
    }
}
