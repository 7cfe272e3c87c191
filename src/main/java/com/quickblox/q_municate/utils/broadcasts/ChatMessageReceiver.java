/*
 * Turns a push broadcast into a local notification, but only when the user has push notifications
 * enabled. A push with text that is not about a call or a missed call is posted as it is, provided
 * SystemUtils does not report the app as running. Every other push falls to the chat path instead.
 * That path notifies only for a chat message, only while the app is not reported as running, and
 * only when the call screen is not on top.
 */
package com.quickblox.q_municate.utils.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.utils.SystemUtils;
import com.quickblox.q_municate.utils.helpers.notification.ChatNotificationHelper;
import com.quickblox.q_municate_db.models.User;

public class ChatMessageReceiver extends BroadcastReceiver {
    private final static String TAG = ChatMessageReceiver.class.getSimpleName();
    /**
     * This name is compared with the top activity's name so that no chat notification appears over
     * an open call screen.
     */
    private static final String callActivityName = CallActivity.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "--- onReceive() ---");

        boolean enablePush = App.getInstance().getAppSharedHelper().isEnablePushNotifications();

        Log.e(TAG, "--- PUSH. onReceive(), show notification = " + enablePush + " ---");
        if (enablePush) {
            String gcmMessage = intent.getStringExtra("message");
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            String isMissCallString = intent.getStringExtra("isMissCallNotify");
            boolean isMissCall = StringUtils.isStringBooleanTrue(isMissCallString);
            Log.e(TAG, "GCM Message From :" + from);
            Log.e(TAG, "Gcm Message====" + gcmMessage);
            Log.e(TAG, "Type Message====" + type);
            Log.e(TAG, "Is Miss Call====" + isMissCall);

            // Example: a message containing "Calling" matches here case-insensitively and takes
            // this branch. So does any push while the app runs. A non-empty push that is not about
            // a call, with the app not running, goes to the plain notification in the else branch.
            if (!StringUtils.isValid(gcmMessage) ||
                    SystemUtils.isAppRunningNow() ||
                    StringUtils.containsByIgnoreCase(gcmMessage, "calling") ||
                    isMissCall) {
                String msg = intent.getStringExtra("chat_message");
                // This second test is case-sensitive, so a chat_message containing "Calling" with
                // a capital C still passes it.
                if (StringUtils.isValid(msg) && !msg.contains("calling")) {
                    String topActivityName = SystemUtils.getNameActivityOnTopStack();
                    Log.e(TAG, "Is App Running" + SystemUtils.isAppRunningNow());
                    Log.e(TAG, "Call Activity Name" + callActivityName + " Activity on top " + topActivityName);
                    // If the app is reported as running, nothing is shown, so pushes that reached
                    // this branch only because the app runs get no notification.
                    if (!SystemUtils.isAppRunningNow() && !callActivityName.equals(topActivityName)) {
                        ChatNotificationHelper chatNotificationHelper = new ChatNotificationHelper(context);
                        String message = intent.getStringExtra("chat_message");
                        User user = (User) intent.getSerializableExtra("user");
                        String dialogId = intent.getStringExtra("dialog_id");
                        Log.e(TAG, "User" + user);
                        Log.e(TAG, "Dialog Id" + dialogId);
                        try {
                            // The user id and dialog id are saved, and the dialog is flagged to
                            // open, before the notification is posted. A missing user makes
                            // getUserId throw; the catch logs it and no notification is sent.
                            chatNotificationHelper.saveOpeningDialogData(user.getUserId(), dialogId);
                            chatNotificationHelper.saveOpeningDialog(true);
                            chatNotificationHelper.sendNotification(message, user.getFullName());
                        } catch (Exception e) {
                            Log.e("Chat receiver", "Exception" + e.getMessage());
                        }
                    }
                }
            } else {
                ChatNotificationHelper chatNotificationHelper = new ChatNotificationHelper(context);
                // Uses the one-argument overload, with no sender name and no saved dialog data.
                chatNotificationHelper.sendNotification(gcmMessage);
            }

        }
    }
}
