// Stands in for the QuickBlox Android SDK (video calls: the calls other users place reach the user
// logged into the chat; no media flows here).
package com.quickblox.videochat.webrtc;

import com.quickblox.core.server.QBServer;

public class QBRTCClient {

    /**
     * Told on the main thread of a call placed to the user logged into the chat, and of its end.
     */
    public interface CallListener {

        void onIncomingCall(QBRTCSessionDescription sessionDescription);

        void onCallEnded(QBRTCSessionDescription sessionDescription);
    }

    public static void setCallListener(CallListener listener) {
        QBServer.getInstance().setCallListener(listener);
    }
}
