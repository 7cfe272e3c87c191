package com.quickblox.q_municate.ui.activities.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.KeyGuardDismissActivity;
import com.quickblox.q_municate.utils.broadcasts.CallReceiverBackground;
import com.quickblox.q_municate_core.models.StartConversationReason;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The broadcast an incoming call sends: Bob calls on audio. */
    private Intent incomingCall() {
        QBUser bob = new QBUser();
        bob.setId(102);
        bob.setFullName("Bob Smith");
        return new Intent(app, CallReceiverBackground.class)
                .putExtra("opponents", new ArrayList<>(Arrays.asList(bob)))
                .putExtra("conference_type", QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO)
                .putExtra("session_description", new QBRTCSessionDescription(
                        QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, 102, Arrays.asList(101)));
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertCallExtras(Intent intent) {
        assertEquals("Bob Smith", ((ArrayList<QBUser>) intent.getSerializableExtra("opponents")).get(0).getFullName());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, intent.getSerializableExtra("conference_type"));
        assertEquals(102, (int) ((QBRTCSessionDescription) intent.getSerializableExtra("session_description")).getCallerId());
        assertEquals(StartConversationReason.INCOME_CALL_FOR_ACCEPTION, intent.getSerializableExtra("start_conversation_reason"));
    }

    @Test
    public void incomingCallOpensCallScreenAndHangUpEndsCallAndReleasesWakeLock() {
        app.sendBroadcast(incomingCall());
        idleFor(1500);
        assertTrue(CallReceiverBackground.wakeLock.isHeld());
        assertFalse(shadowOf(CallReceiverBackground.kl).isEnabled());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertCallExtras(started);

        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, started).setup();
        CallActivity activity = controller.get();
        assertEquals("Bob Smith", text(activity, R.id.opponents_textview));
        assertEquals("Audio call", text(activity, R.id.call_type_textview));
        assertEquals("Incoming call", text(activity, R.id.call_status_textview));
        assertTrue(App.IS_CALL_ACTIVE);

        activity.findViewById(R.id.hang_up_button).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        idleFor(0);

        assertFalse(App.IS_CALL_ACTIVE);
        assertNull(CallActivity.callActivityInstance);
        assertFalse(CallReceiverBackground.wakeLock.isHeld());
        assertTrue(shadowOf(CallReceiverBackground.kl).isEnabled());
    }

    @Test
    public void onApi21IncomingCallGoesThroughKeyGuardDismissActivity() {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            app.sendBroadcast(incomingCall());
            idleFor(0);
            Intent dismisser = shadowOf(app).getNextStartedActivity();
            assertEquals(KeyGuardDismissActivity.class.getName(), dismisser.getComponent().getClassName());

            KeyGuardDismissActivity keyGuard = Robolectric.buildActivity(KeyGuardDismissActivity.class, dismisser)
                    .create().get();
            idleFor(1000);

            assertTrue(keyGuard.isFinishing());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
            assertCallExtras(started);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void phoneCallDuringACallHangsUp() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CallActivity.start(caller, new ArrayList<QBUser>(), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        assertEquals("Video call", text(activity, R.id.call_type_textview));
        assertEquals("Calling…", text(activity, R.id.call_status_textview));

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idleFor(0);
        assertTrue(activity.isFinishing());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idleFor(0);
    }
}
