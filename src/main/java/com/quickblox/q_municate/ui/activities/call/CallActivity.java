package com.quickblox.q_municate.ui.activities.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.utils.broadcasts.CallReceiverBackground;
import com.quickblox.q_municate_core.models.StartConversationReason;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screen: shows who is called (or calling) and whether it is an audio or a video call,
 * and hangs up. Audio and video media are a device and a media server, so none flows here, and
 * the session description an incoming call brings is passed along but not needed.
 */
public class CallActivity extends BaseActivity {

    public static final String TAG = CallActivity.class.getSimpleName();

    public static final String EXTRA_OPPONENTS = "opponents";
    public static final String EXTRA_CONFERENCE_TYPE = "conference_type";
    public static final String EXTRA_SESSION_DESCRIPTION = "session_description";
    public static final String EXTRA_START_CONVERSATION_REASON = "start_conversation_reason";

    /**
     * The running call screen, for CallReceiver; null when no call is shown.
     */
    public static CallActivity callActivityInstance;

    private List<QBUser> opponentsList;
    private QBRTCTypes.QBConferenceType conferenceType;
    private StartConversationReason startConversationReason;

    public static void start(Context context, List<QBUser> opponents, QBRTCTypes.QBConferenceType conferenceType,
            QBRTCSessionDescription sessionDescription) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_OPPONENTS, new ArrayList<>(opponents));
        intent.putExtra(EXTRA_CONFERENCE_TYPE, conferenceType);
        intent.putExtra(EXTRA_SESSION_DESCRIPTION, sessionDescription);
        intent.putExtra(EXTRA_START_CONVERSATION_REASON, StartConversationReason.OUTCOME_CALL_MADE);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callActivityInstance = this;
        App.IS_CALL_ACTIVE = true;

        Intent intent = getIntent();
        opponentsList = (List<QBUser>) intent.getSerializableExtra(EXTRA_OPPONENTS);
        conferenceType = (QBRTCTypes.QBConferenceType) intent.getSerializableExtra(EXTRA_CONFERENCE_TYPE);
        startConversationReason = (StartConversationReason) intent.getSerializableExtra(EXTRA_START_CONVERSATION_REASON);

        ((TextView) findViewById(R.id.opponents_textview)).setText(getOpponentsNames());
        ((TextView) findViewById(R.id.call_type_textview)).setText(
                conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                        ? R.string.call_type_video : R.string.call_type_audio);
        ((TextView) findViewById(R.id.call_status_textview)).setText(
                startConversationReason == StartConversationReason.INCOME_CALL_FOR_ACCEPTION
                        ? R.string.call_status_incoming : R.string.call_status_outgoing);
        findViewById(R.id.hang_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
    }

    /**
     * A phone call came in or went out during this call: this call ends.
     */
    public void onPhoneCallDetected(String number) {
        Log.d(TAG, "Phone call detected, hanging up: " + number);
        hangUp();
    }

    public void onPhoneCallResume(String number) {
        Log.d(TAG, "Phone call over: " + number);
    }

    private void hangUp() {
        finish();
    }

    /**
     * The opponents' full names, one a line; a user without one is shown by id.
     */
    private String getOpponentsNames() {
        StringBuilder names = new StringBuilder();
        for (QBUser user : opponentsList) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(user.getFullName() != null ? user.getFullName() : String.valueOf(user.getId()));
        }
        return names.toString();
    }

    /**
     * When the call ends (not when the screen is only recreated) the call is no longer active,
     * and CallReceiverBackground re-enables the keyguard and releases the wake lock it took for
     * an incoming call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callActivityInstance == this) {
            callActivityInstance = null;
        }
        if (isFinishing()) {
            App.IS_CALL_ACTIVE = false;
            Intent callEndIntent = new Intent(this, CallReceiverBackground.class);
            callEndIntent.putExtra("isCallEnd", true);
            sendBroadcast(callEndIntent);
        }
    }
}
