/*
 * Stores which chat a tapped push should open, and posts chat notifications. The save methods
 * write the target user, the dialog and an open flag to the core preferences. sendNotification
 * builds a notification that launches the app's start screen. On Android O and later the
 * notification goes to the CHANNEL_ID channel, which is created before every post.
 */
package com.quickblox.q_municate.utils.helpers.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate_core.utils.PrefsHelper;

/**
 * Shows chat push notifications that open the app, and remembers which dialog the last one is
 * about.
 */
public class ChatNotificationHelper {

    public static final String PREF_PUSH_USER_ID = "push_user_id";
    public static final String PREF_PUSH_DIALOG_ID = "push_dialog_id";
    public static final String PREF_PUSH_NEED_TO_OPEN_DIALOG = "push_need_to_open_dialog";
    private static final String CHANNEL_ID = "chat_messages";
    /**
     * Every notification is posted under this one id, so a new message replaces the one still
     * shown instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    private Context context;

    public ChatNotificationHelper(Context context) {
        this.context = context;
    }

    public void saveOpeningDialogData(int userId, String dialogId) {
        PrefsHelper.getPrefsHelper().savePref(PREF_PUSH_USER_ID, userId);
        PrefsHelper.getPrefsHelper().savePref(PREF_PUSH_DIALOG_ID, dialogId);
    }

    public void saveOpeningDialog(boolean open) {
        PrefsHelper.getPrefsHelper().savePref(PREF_PUSH_NEED_TO_OPEN_DIALOG, open);
    }

    public void sendNotification(String message) {
        // Without a sender name, the app name is used as the title.
        sendNotification(message, context.getString(R.string.app_name));
    }

    public void sendNotification(String message, String senderFullName) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists leaves it as it is, so repeating this on
            // every post keeps a single channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_chat), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses the same pending
        // intent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(senderFullName)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
