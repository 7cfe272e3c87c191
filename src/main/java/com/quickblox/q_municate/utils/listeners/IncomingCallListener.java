/*
 * Receives call events from the WebRTC client. For an incoming call it looks up every participant
 * other than the signed-in user and broadcasts them, with the session, to CallReceiverBackground.
 * For an ended call it forwards the event to the open CallActivity, if there is one.
 */
package com.quickblox.q_municate.utils.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.utils.broadcasts.CallReceiverBackground;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears of the calls other users place to the signed-in user: an incoming call goes to
 * CallReceiverBackground as the broadcast it reads, with the caller and the other callees as
 * opponents; a call that its caller ends is ended on the call screen.
 */
public class IncomingCallListener implements QBRTCClient.CallListener {

    private static final String TAG = IncomingCallListener.class.getSimpleName();

    @Override
    public void onIncomingCall(final QBRTCSessionDescription sessionDescription) {
        // Copied into a new list, so adding and removing ids leaves the session description's own
        // list untouched.
        List<Integer> opponentIds = new ArrayList<>(sessionDescription.getOpponents());
        opponentIds.add(sessionDescription.getCallerId());
        // Drops the signed-in user so that only the other people remain. For example, opponents 3
        // and 5 plus caller 7, with user 3 signed in, leaves 5 and 7.
        opponentIds.remove(AppSession.getSession().getUser().getId());
        QBUsers.getUsersByIDs(opponentIds, null, null).performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
            @Override
            public void onSuccess(ArrayList<QBUser> opponents, Bundle params) {
                Intent intent = new Intent(App.getInstance(), CallReceiverBackground.class);
                intent.putExtra("opponents", opponents);
                intent.putExtra("conference_type", sessionDescription.getConferenceType());
                intent.putExtra("session_description", sessionDescription);
                App.getInstance().sendBroadcast(intent);
            }

            @Override
            public void onError(QBResponseException e) {
                // On failure no broadcast is sent, so the incoming call is not shown.
                Log.e(TAG, "Opponents of the call not found: " + e.getMessage());
            }
        });
    }

    @Override
    public void onCallEnded(QBRTCSessionDescription sessionDescription) {
        // This is null when no call screen is open, and the end event is then ignored.
        if (CallActivity.callActivityInstance != null) {
            CallActivity.callActivityInstance.onCallEnded(sessionDescription);
        }
    }
}
