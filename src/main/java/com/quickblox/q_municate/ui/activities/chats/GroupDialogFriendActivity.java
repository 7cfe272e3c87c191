package com.quickblox.q_municate.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quickblox.q_municate.R;

/**
 * The group call picker: lists the group's occupants so the online friends among them can be
 * checked, then starts an audio or a video call with them.
 */
public class GroupDialogFriendActivity extends AppCompatActivity {

    public static final String TAG = GroupDialogFriendActivity.class.getSimpleName();

    public static final String EXTRA_DIALOG_ID = "dialog_id";
    public static final String EXTRA_IS_VIDEO_CALL = "is_video_call";

    public static void start(Context context, String dialogId, boolean isVideoCall) {
        Intent intent = new Intent(context, GroupDialogFriendActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, dialogId);
        intent.putExtra(EXTRA_IS_VIDEO_CALL, isVideoCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_dialog_friend);
    }
}
