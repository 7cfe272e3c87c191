// Stands in for the QuickBlox Android SDK (who calls whom, and how; no media flows here).
package com.quickblox.videochat.webrtc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QBRTCSessionDescription implements Serializable {

    private final QBRTCTypes.QBConferenceType conferenceType;
    private final Integer callerId;
    private final ArrayList<Integer> opponents;

    public QBRTCSessionDescription(QBRTCTypes.QBConferenceType type, Integer callerId, List<Integer> opponents) {
        this.conferenceType = type;
        this.callerId = callerId;
        this.opponents = opponents == null ? null : new ArrayList<>(opponents);
    }

    public Integer getCallerId() {
        return callerId;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }
}
