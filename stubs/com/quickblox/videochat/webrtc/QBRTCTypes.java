// Stands in for the QuickBlox Android SDK (video chat types; no media flows here).
package com.quickblox.videochat.webrtc;

public class QBRTCTypes {

    public enum QBConferenceType {
        QB_CONFERENCE_TYPE_VIDEO, QB_CONFERENCE_TYPE_AUDIO
    }
}
