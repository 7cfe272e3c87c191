// Stands in for the QuickBlox Android SDK (who calls whom, and how; no media flows here).
package com.quickblox.videochat.webrtc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QBRTCSessionDescription implements Serializable {

    private final QBRTCTypes.QBConferenceType conferenceType;
    private final Integer callerId;
    private final ArrayList<Integer> opponents;
    private final String groupDialogId;

    /**
     * @param opponents     the callees
     * @param groupDialogId the group dialog called, or null for a call to users
     */
    public QBRTCSessionDescription(QBRTCTypes.QBConferenceType type, Integer callerId, List<Integer> opponents,
            String groupDialogId) {
        this.conferenceType = type;
        this.callerId = callerId;
        this.opponents = opponents == null ? null : new ArrayList<>(opponents);
        this.groupDialogId = groupDialogId;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public Integer getCallerId() {
        return callerId;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public String getGroupDialogId() {
        return groupDialogId;
    }
}
