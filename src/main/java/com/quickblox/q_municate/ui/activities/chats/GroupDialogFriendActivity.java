/*
 * Lets the user pick which occupants of a group dialog to call. onCreate reads the dialog id and
 * the call kind from the intent, then loads the dialog from the local database. It fills a list
 * adapter with every occupant except the current user. Tapping the call button turns the adapter's
 * selected users into QBUser objects, writes a call log, notifies them and opens CallActivity,
 * then closes this screen. The isVideoCall flag set in onCreate picks both the button label and
 * the conference type.
 */
package com.quickblox.q_municate.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate.utils.listeners.UserOperationListener;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.qb.helpers.QBFriendListHelper;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * The group call picker: lists the group's occupants so the online friends among them can be
 * checked, then starts an audio or a video call with them.
 */
public class GroupDialogFriendActivity extends BaseActivity implements UserOperationListener {

    public static final String TAG = GroupDialogFriendActivity.class.getSimpleName();

    /**
     * Intent extra keys, written by start and read back in onCreate.
     */
    public static final String EXTRA_DIALOG_ID = "dialog_id";
    public static final String EXTRA_IS_VIDEO_CALL = "is_video_call";

    private Dialog dialog;
    private boolean isVideoCall;
    private GroupVideoCallAdapter groupVideoCallAdapter;

    public static void start(Context context, String dialogId, boolean isVideoCall) {
        Intent intent = new Intent(context, GroupDialogFriendActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, dialogId);
        intent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_group_dialog_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no flag in the intent the screen falls back to an audio call.
        isVideoCall = getIntent().getBooleanExtra(EXTRA_IS_VIDEO_CALL, false);
        // Only the id travels in the intent; the title and the occupant list both come from this
        // database lookup.
        dialog = DataManager.getInstance().getDialogDataManager()
                .getByDialogId(getIntent().getStringExtra(EXTRA_DIALOG_ID));
        setTitle(dialog.getTitle());

        groupVideoCallAdapter = new GroupVideoCallAdapter(this, this, getOpponents());
        groupVideoCallAdapter.setFriendListHelper(new QBFriendListHelper(this));
        ((ListView) findViewById(R.id.group_friends_listview)).setAdapter(groupVideoCallAdapter);

        Button callButton = (Button) findViewById(R.id.group_call_button);
        callButton.setText(isVideoCall ? R.string.group_call_start_video : R.string.group_call_start_audio);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSelectedUsers();
            }
        });
    }

    /**
     * The group's occupants except the current user.
     */
    private List<User> getOpponents() {
        // Occupants are matched on user id; for occupants 5, 7 and 9 with current user 7, the list
        // holds 5 and 9.
        int currentUserId = AppSession.getSession().getUser().getId();
        List<User> opponents = new ArrayList<>();
        for (DialogOccupant occupant : DataManager.getInstance().getDialogOccupantDataManager()
                .getDialogOccupantsListByDialogId(dialog.getDialogId())) {
            if (occupant.getUser().getUserId() != currentUserId) {
                opponents.add(occupant.getUser());
            }
        }
        return opponents;
    }

    private void callSelectedUsers() {
        List<User> selectedUsers = groupVideoCallAdapter.getSelectedUserArrayList();
        // With nothing selected a toast is shown and the screen stays open, so no log or call is
        // made.
        if (selectedUsers.isEmpty()) {
            ToastUtils.longToast(R.string.group_call_no_friend_selected);
            return;
        }
        // Both lists are filled in the same order: QBUser objects for the call itself, plain ids
        // for the call log.
        List<QBUser> opponents = new ArrayList<>();
        List<Integer> opponentIds = new ArrayList<>();
        for (User user : selectedUsers) {
            opponents.add(UserFriendUtils.createQbUser(user));
            opponentIds.add(user.getUserId());
        }
        // isVideoCall maps to the video conference type, otherwise to audio.
        QBRTCTypes.QBConferenceType conferenceType = isVideoCall ? QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                : QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
        // an outgoing "dial" entry for the group, which the call history redials through this screen
        CallActivity.saveCallLogs(this, opponentIds, conferenceType, "dial", dialog);
        // The selected users are notified before the call screen is started.
        notifyFriendOnCall(opponents);
        CallActivity.start(this, opponents, conferenceType, null);
        // Finishing removes the picker from the back stack, so leaving the call does not return to
        // it.
        finish();
    }
}
