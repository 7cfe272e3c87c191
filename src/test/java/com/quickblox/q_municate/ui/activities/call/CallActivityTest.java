package com.quickblox.q_municate.ui.activities.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.quickblox.q_municate.R;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {

    private static QBUser user(int id, String fullName) {
        QBUser user = new QBUser();
        user.setId(id);
        user.setFullName(fullName);
        return user;
    }

    @Test
    public void phoneCallDuringACallHangsUp() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<QBUser> opponents = new ArrayList<>();
        opponents.add(user(102, "Bob Smith"));
        Intent intent = new Intent(app, CallActivity.class)
                .putExtra("opponents", opponents)
                .putExtra("conference_type", QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, intent).setup().get();
        assertEquals("Bob Smith", ((TextView) activity.findViewById(R.id.opponents_textview)).getText().toString());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
