package com.quickblox.q_municate.tasks;

import android.content.Context;
import android.util.Log;

import com.quickblox.q_municate.ui.activities.call.CallActivity;

import java.util.Date;

/**
 * Class called when the call is received from some caller and created an interface which can be
 * connected with PhoneCallReceiver to get the detection for the Incoming Call
 */
public class CallReceiver extends PhoneCallReceiver {

    public static final String TAG = CallReceiver.class.getSimpleName();

    /**
     * A phone call coming in, being answered or going out holds CallActivity's call; one that
     * ends, answered or missed, resumes it.
     */
    @Override
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
        Log.e(TAG, "Incoming Call Received = Number : " + number);
        onPhoneCallDetected(number);
    }

    @Override
    protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
        Log.e(TAG, "Incoming Call Answered = Number : " + number);
        onPhoneCallDetected(number);
    }

    @Override
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e(TAG, "Incoming Call Ended = Number : " + number);
        onPhoneCallResume(number);
    }

    @Override
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
        Log.e(TAG, "OutGoing Call Started = Number : " + number);
        onPhoneCallDetected(number);
    }

    @Override
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
        Log.e(TAG, "OutGoing Call Ended = Number : " + number);
        onPhoneCallResume(number);
    }

    @Override
    protected void onMissedCall(Context ctx, String number, Date start) {
        Log.e(TAG, "Missed Call  = Number : " + number);
        onPhoneCallResume(number);
    }

    /**
     * Does nothing when no CallActivity instance is registered, so phone events outside a video
     * call are only logged.
     */
    private void onPhoneCallDetected(String number) {
        if (CallActivity.callActivityInstance != null) {
            CallActivity.callActivityInstance.onPhoneCallDetected(number);
        }
    }

    private void onPhoneCallResume(String number) {
        if (CallActivity.callActivityInstance != null) {
            CallActivity.callActivityInstance.onPhoneCallResume(number);
        }
    }
}
