package com.quickblox.q_municate.tasks;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallReceiverTest {

    private final List<String> events = new ArrayList<>();

    private final PhoneCallReceiver receiver = new PhoneCallReceiver() {
        @Override
        protected void onIncomingCallReceived(Context ctx, String number, Date start) {
            events.add("received " + number);
        }

        @Override
        protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
            events.add("answered " + number);
        }

        @Override
        protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
            events.add("incoming ended " + number);
        }

        @Override
        protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
            events.add("outgoing started " + number);
        }

        @Override
        protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
            events.add("outgoing ended " + number);
        }

        @Override
        protected void onMissedCall(Context ctx, String number, Date start) {
            events.add("missed " + number);
        }
    };

    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void incomingCallsAreReceivedAnsweredEndedOrMissed() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "555");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "777");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals("[received 555, answered 555, incoming ended 555, received 777, missed 777]",
                events.toString());
    }

    @Test
    public void outgoingCallKeepsTheDialledNumber() {
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        outgoing.putExtra(Intent.EXTRA_PHONE_NUMBER, "123");
        receiver.onReceive(RuntimeEnvironment.getApplication(), outgoing);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

        assertEquals("[outgoing started 123, outgoing ended 123]", events.toString());
    }
}
