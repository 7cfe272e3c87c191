package com.quickblox.q_municate.ui.activities.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.utils.broadcasts.CallReceiverBackground;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.StartConversationReason;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The call screen: shows who is called (or calling) and whether it is an audio or a video call,
 * accepts an incoming call and hangs up; an incoming call is logged when it ends. Audio and video
 * media are a device and a media server, so none flows here.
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
    private QBRTCSessionDescription sessionDescription;
    private boolean accepted;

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
        sessionDescription = (QBRTCSessionDescription) intent.getSerializableExtra(EXTRA_SESSION_DESCRIPTION);

        ((TextView) findViewById(R.id.opponents_textview)).setText(getOpponentsNames());
        ((TextView) findViewById(R.id.call_type_textview)).setText(
                conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                        ? R.string.call_type_video : R.string.call_type_audio);
        showCallStatus();
        findViewById(R.id.hang_up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hangUp();
            }
        });
        View acceptButton = findViewById(R.id.accept_button);
        acceptButton.setVisibility(startConversationReason == StartConversationReason.INCOME_CALL_FOR_ACCEPTION
                ? View.VISIBLE : View.GONE);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accepted = true;
                v.setVisibility(View.GONE);
                showCallStatus();
            }
        });
    }

    /**
     * A call has ended on the caller's side: an incoming call from that caller ends here too.
     */
    public void onCallEnded(QBRTCSessionDescription endedCall) {
        if (sessionDescription != null && sessionDescription.getCallerId().equals(endedCall.getCallerId())) {
            hangUp();
        }
    }

    /**
     * A phone call came in or went out during this call: this call is held until it ends.
     */
    public void onPhoneCallDetected(String number) {
        Log.d(TAG, "Phone call detected, holding this call: " + number);
        ((TextView) findViewById(R.id.call_status_textview)).setText(R.string.call_status_on_hold);
    }

    public void onPhoneCallResume(String number) {
        Log.d(TAG, "Phone call over, resuming this call: " + number);
        showCallStatus();
    }

    private void showCallStatus() {
        ((TextView) findViewById(R.id.call_status_textview)).setText(accepted ? R.string.call_status_accepted
                : startConversationReason == StartConversationReason.INCOME_CALL_FOR_ACCEPTION
                        ? R.string.call_status_incoming : R.string.call_status_outgoing);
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
            if (startConversationReason == StartConversationReason.INCOME_CALL_FOR_ACCEPTION) {
                saveCallLogs();
            }
            Intent callEndIntent = new Intent(this, CallReceiverBackground.class);
            callEndIntent.putExtra("isCallEnd", true);
            sendBroadcast(callEndIntent);
        }
    }

    /**
     * Records the ended incoming call: "receive" when it was accepted, else "miss".
     */
    private void saveCallLogs() {
        List<Integer> opponentIds = new ArrayList<>();
        for (QBUser user : opponentsList) {
            opponentIds.add(user.getId());
        }
        String groupDialogId = sessionDescription.getGroupDialogId();
        saveCallLogs(this, opponentIds, conferenceType, accepted ? "receive" : "miss", groupDialogId == null
                ? null : DataManager.getInstance().getDialogDataManager().getByDialogId(groupDialogId));
    }

    /**
     * Records a call with the opponents' ids joined by commas; a group call (groupDialog not null)
     * with the group's name and dialog id, so that redialling it from the call history opens the
     * group call picker.
     */
    public static void saveCallLogs(Context context, List<Integer> opponentIds,
            QBRTCTypes.QBConferenceType conferenceType, String callStatus, Dialog groupDialog) {
        CallLogs callLogs = new CallLogs();
        callLogs.setUserId(String.valueOf(AppSession.getSession().getUser().getId()));
        callLogs.setOppenentId(TextUtils.join(",", opponentIds));
        callLogs.setCallStatus(callStatus);
        String type = conferenceType == QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                ? "video call" : "audio call";
        if (groupDialog != null) {
            type = "group " + type;
            callLogs.setCallerName(groupDialog.getTitle());
            callLogs.setGroupDialogId(groupDialog.getDialogId());
        }
        callLogs.setCallType(type);
        callLogs.setDate(DateFormat.getDateTimeInstance().format(new Date()));
        DataManager.saveCallLogs(context, callLogs);
    }
}
