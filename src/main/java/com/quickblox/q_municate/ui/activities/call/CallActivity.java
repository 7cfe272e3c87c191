package com.quickblox.q_municate.ui.activities.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.quickblox.q_municate.R;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screen: shows who is called (or calling) and whether it is an audio or a video call,
 * and hangs up. Audio and video media are a device and a media server, so none flows here.
 */
public class CallActivity extends AppCompatActivity {

    public static final String TAG = CallActivity.class.getSimpleName();

    public static final String EXTRA_OPPONENTS = "opponents";
    public static final String EXTRA_CONFERENCE_TYPE = "conference_type";
    public static final String EXTRA_SESSION_DESCRIPTION = "session_description";

    /**
     * The running call screen, for CallReceiver; null when no call is shown.
     */
    public static CallActivity callActivityInstance;

    private List<QBUser> opponentsList;
    private QBRTCTypes.QBConferenceType conferenceType;
    private QBRTCSessionDescription sessionDescription;

    public static void start(Context context, List<QBUser> opponents, QBRTCTypes.QBConferenceType conferenceType,
            QBRTCSessionDescription sessionDescription) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra(EXTRA_OPPONENTS, new ArrayList<>(opponents));
        intent.putExtra(EXTRA_CONFERENCE_TYPE, conferenceType);
        intent.putExtra(EXTRA_SESSION_DESCRIPTION, sessionDescription);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        callActivityInstance = this;
        opponentsList = (List<QBUser>) getIntent().getSerializableExtra(EXTRA_OPPONENTS);
        conferenceType = (QBRTCTypes.QBConferenceType) getIntent().getSerializableExtra(EXTRA_CONFERENCE_TYPE);
        sessionDescription = (QBRTCSessionDescription) getIntent().getSerializableExtra(EXTRA_SESSION_DESCRIPTION);

        ((TextView) findViewById(R.id.opponents_textview)).setText(getOpponentsNames());
        ((TextView) findViewById(R.id.call_type_textview)).setText(
                conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                        ? R.string.call_type_video : R.string.call_type_audio);
        findViewById(R.id.hang_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
    }

    public void onPhoneCallDetected(String number) {
        hangUp();
    }

    public void onPhoneCallResume(String number) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callActivityInstance == this) {
            callActivityInstance = null;
        }
    }
}
