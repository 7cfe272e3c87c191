/*
 * Exercises incoming and outgoing call screens against calls simulated by QBServer, with Alice
 * signed in. A placed call reaches CallReceiverBackground, which holds a static wake lock,
 * disables its keyguard lock and starts CallActivity. The tests build CallActivity from that
 * started intent, end the call by hang-up or by the caller, and read the newest call history row
 * to see what was logged. The main looper runs on fake time through idleFor, so posted delays fire
 * without real waiting.
 */
package com.quickblox.q_municate.ui.activities.call;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.ALICE;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.CAROL;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
import static com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.KeyGuardDismissActivity;
import com.quickblox.q_municate.utils.broadcasts.CallReceiverBackground;
import com.quickblox.q_municate_core.models.StartConversationReason;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Before;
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        signInAlice();
    }

    /**
     * Advances the main looper's clock by millis and runs every task that is then due; 0 runs only
     * tasks already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(CallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Bob calls Alice on audio; the call screen CallReceiverBackground opens for it. */
    private ActivityController<CallActivity> bobCalls() throws Exception {
        QBServer.getInstance().placeCall(BOB, Arrays.asList(ALICE), QB_CONFERENCE_TYPE_AUDIO, null);
        // 1.5 s of looper time lets the delivered call, and anything it posts within that span,
        // run before the started intent is read.
        idleFor(1500);
        // While the call rings, the wake lock is held and the keyguard is disabled; the first test
        // checks that ending the call undoes both.
        assertTrue(CallReceiverBackground.wakeLock.isHeld());
        assertFalse(shadowOf(CallReceiverBackground.kl).isEnabled());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertCallExtras(started, QB_CONFERENCE_TYPE_AUDIO, "Bob Smith");
        return Robolectric.buildActivity(CallActivity.class, started).setup();
    }

    /**
     * Checks the extras CallActivity is started with. Opponents are compared in order by full
     * name, and any names beyond the list make get() throw. The caller in the session description
     * must be Bob.
     */
    private static void assertCallExtras(Intent intent, QBRTCTypes.QBConferenceType type, String... names) {
        assertEquals(CallActivity.class.getName(), intent.getComponent().getClassName());
        List<QBUser> opponents = (List<QBUser>) intent.getSerializableExtra("opponents");
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], opponents.get(i).getFullName());
        }
        assertEquals(type, intent.getSerializableExtra("conference_type"));
        assertEquals(BOB, (int) ((QBRTCSessionDescription) intent.getSerializableExtra("session_description")).getCallerId());
        assertEquals(StartConversationReason.INCOME_CALL_FOR_ACCEPTION, intent.getSerializableExtra("start_conversation_reason"));
    }

    /** Ends the call by its button or by the caller, and returns the log it left. */
    private CallLogs endCall(ActivityController<CallActivity> controller, boolean byCaller) throws Exception {
        if (byCaller) {
            QBServer.getInstance().endCall(BOB);
            // Delivers the caller's end-of-call to the activity, which must then be finishing.
            idleFor(0);
        } else {
            controller.get().findViewById(R.id.hang_up_button).performClick();
        }
        assertTrue(controller.get().isFinishing());
        // Takes the activity through pause, stop and destroy and then idles, so whatever its
        // teardown writes or releases is done before the log is read.
        controller.pause().stop().destroy();
        idleFor(0);
        // Sorting by _id descending puts the newest log first; the test relies on the table having
        // at least one row.
        Cursor cursor = app.getContentResolver().query(CallHistoryTable.CONTENT_URI, null, null, null, "_id DESC");
        cursor.moveToFirst();
        return DataManager.getCallHistoryFromCursor(cursor);
    }

    @Test
    public void incomingCallIsMissedOrAcceptedAndEndsReleasingTheWakeLock() throws Exception {
        CallLogs log = endCall(bobCalls(), false);
        // Hanging up before accepting is logged as a miss against the caller's id 102.
        assertEquals("102 audio call miss", log.getOppenentId() + " " + log.getCallType() + " " + log.getCallStatus());

        ActivityController<CallActivity> controller = bobCalls();
        CallActivity activity = controller.get();
        assertEquals("Bob Smith", text(activity, R.id.opponents_textview));
        assertEquals("Audio call", text(activity, R.id.call_type_textview));
        assertEquals("Incoming call", text(activity, R.id.call_status_textview));
        assertTrue(App.IS_CALL_ACTIVE);
        // Accepting switches the status to in-progress and hides the accept button.
        activity.findViewById(R.id.accept_button).performClick();
        assertEquals("Call in progress", text(activity, R.id.call_status_textview));
        assertEquals(View.GONE, activity.findViewById(R.id.accept_button).getVisibility());

        log = endCall(controller, false);
        // After accepting, the same hang-up logs "receive", and teardown clears the active flag,
        // the static activity instance and both locks.
        assertEquals("102 audio call receive", log.getOppenentId() + " " + log.getCallType() + " " + log.getCallStatus());
        assertFalse(App.IS_CALL_ACTIVE);
        assertNull(CallActivity.callActivityInstance);
        assertFalse(CallReceiverBackground.wakeLock.isHeld());
        assertTrue(shadowOf(CallReceiverBackground.kl).isEnabled());
    }

    @Test
    public void onApi21GroupCallGoesThroughKeyGuardDismissActivityAndTheCallerEndsIt() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK 21 so the receiver routes through KeyGuardDismissActivity. The finally block
        // restores the real value, so later tests see the normal SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            QBServer.getInstance().placeCall(BOB, Arrays.asList(ALICE, CAROL), QB_CONFERENCE_TYPE_VIDEO, "dlg-group");
            idleFor(0);
            Intent dismisser = shadowOf(app).getNextStartedActivity();
            assertEquals(KeyGuardDismissActivity.class.getName(), dismisser.getComponent().getClassName());

            // Only create() runs. One second of looper time then lets the dismisser finish and
            // start CallActivity.
            KeyGuardDismissActivity keyGuard = Robolectric.buildActivity(KeyGuardDismissActivity.class, dismisser)
                    .create().get();
            idleFor(1000);

            assertTrue(keyGuard.isFinishing());
            Intent started = shadowOf(app).getNextStartedActivity();
            assertCallExtras(started, QB_CONFERENCE_TYPE_VIDEO, "Bob Smith", "Carol Jones");
            CallLogs log = endCall(Robolectric.buildActivity(CallActivity.class, started).setup(), true);
            // The caller ends the call before it is accepted, so the call is a miss. The group log
            // joins both opponent ids with a comma and prefixes the type with "group". It also
            // keeps a caller name and the dialog id passed to placeCall.
            assertEquals("102,103 group video call miss Team dlg-group", log.getOppenentId() + " " + log.getCallType()
                    + " " + log.getCallStatus() + " " + log.getCallerName() + " " + log.getGroupDialogId());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aSecondCallBeforeTheFirstEndsLeavesNoLockHeld() throws Exception {
        QBServer.getInstance().placeCall(BOB, Arrays.asList(ALICE), QB_CONFERENCE_TYPE_AUDIO, null);
        idleFor(0);
        // Kept aside because the second call overwrites the static lock fields. The assertions
        // afterwards prove the first pair was released as well.
        PowerManager.WakeLock firstWakeLock = CallReceiverBackground.wakeLock;
        KeyguardManager.KeyguardLock firstKeyguardLock = CallReceiverBackground.kl;
        QBServer.getInstance().placeCall(CAROL, Arrays.asList(ALICE), QB_CONFERENCE_TYPE_AUDIO, null);
        idleFor(1500);
        // Each pass takes the next queued call intent, opens it and hangs up, so both calls end.
        for (int i = 0; i < 2; i++) {
            endCall(Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup(), false);
        }
        assertFalse(firstWakeLock.isHeld());
        assertTrue(shadowOf(firstKeyguardLock).isEnabled());
    }

    /**
     * Sends the system phone-state broadcast with the given state and delivers it at once.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state));
        idleFor(0);
    }

    @Test
    public void phoneCallDuringACallHoldsItUntilThePhoneCallEnds() {
        // A bare Activity serves only as the context that CallActivity.start launches from, so its
        // started intent can be captured.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CallActivity.start(caller, new ArrayList<QBUser>(), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, null);
        Intent started = shadowOf(caller).getNextStartedActivity();
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        assertEquals("Video call", text(activity, R.id.call_type_textview));
        assertEquals("Calling…", text(activity, R.id.call_status_textview));

        // An incoming phone call, answered and ended; then an outgoing one.
        for (String[] states : new String[][]{{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK},
                {TelephonyManager.EXTRA_STATE_OFFHOOK}}) {
            for (String state : states) {
                phoneState(state);
                // Ringing and off-hook both put the call on hold. Idle restores "Calling…", and no
                // phone state ends the call.
                assertEquals("On hold during a phone call", text(activity, R.id.call_status_textview));
            }
            phoneState(TelephonyManager.EXTRA_STATE_IDLE);
            assertEquals("Calling…", text(activity, R.id.call_status_textview));
        }
        assertFalse(activity.isFinishing());
    }
}
