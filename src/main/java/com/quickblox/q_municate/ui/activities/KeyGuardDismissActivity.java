/*
 * Bridge activity that wakes the screen over the lock screen and then opens CallActivity for an
 * incoming call. Below Lollipop it just starts CallActivity and finishes. Otherwise it stores the
 * call's opponents, conference type and session description in static fields and sends an explicit
 * broadcast to its own ScreenOnReceiver. That receiver calls back through the static instance,
 * which schedules CallActivity one second later with those values and closes this activity.
 */
package com.quickblox.q_municate.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate_core.models.StartConversationReason;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeyGuardDismissActivity extends Activity {

    public static final String TAG = KeyGuardDismissActivity.class.getSimpleName();
    /**
     * Static handle that ScreenOnReceiver uses to reach the running activity; set in onCreate on
     * Lollipop and up, and again in onStart.
     */
    public static KeyGuardDismissActivity instance;

    /**
     * Kept static so the delayed runnable in dismissingKeyguard can still forward them after this
     * activity has finished.
     */
    private static List<QBUser> qbUsersList;
    private static QBRTCTypes.QBConferenceType qbConferenceType;
    private static QBRTCSessionDescription qbRtcSessionDescription;
    private ScreenOnReceiver receiver;

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1) @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Dismisses a non-secure keyguard, shows the window above the lock screen, turns the
        // screen on and keeps it on while visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG,"Start keyguard dismisser!");

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){

            // On older releases no extras are passed, so CallActivity starts without opponents or
            // session data.
            Intent launcherIntent = new Intent(getApplicationContext(), CallActivity.class);
            startActivity(launcherIntent);
            finish();
        } else {
            // The casts require an ArrayList of QBUser and matching serialized types, else
            // ClassCastException; getExtras() must be non-null here.
            qbUsersList = (ArrayList<QBUser>) getIntent().getSerializableExtra("opponents");
            qbConferenceType = (QBRTCTypes.QBConferenceType) getIntent().getExtras().getSerializable("conference_type");
            qbRtcSessionDescription = (QBRTCSessionDescription) getIntent().getExtras().getSerializable("session_description");
            instance = this;

            receiver = new ScreenOnReceiver();

            // This explicit broadcast reaches ScreenOnReceiver directly, without a real screen-on
            // event; instance is already set above, so onReceive can use it.
            Intent screenOnIntent = new Intent(this, ScreenOnReceiver.class);
            sendBroadcast(screenOnIntent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        instance = this;
    }

    public static class ScreenOnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            Log.e(TAG, "Screen on, yay!");
            instance.dismissingKeyguard();
        }

        public IntentFilter getFilter() {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);

            return filter;
        }
    }

    public void dismissingKeyguard(){
        Log.e(TAG,"Dismissing keyguard!");

        Handler handler = new Handler();
        // After 1000 ms CallActivity starts from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK; the runnable still runs after finish() below because it is
        // queued on this thread's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(getApplicationContext(), CallActivity.class);
                i.putExtra("opponents", (Serializable)qbUsersList);
                i.putExtra("start_conversation_reason", StartConversationReason.INCOME_CALL_FOR_ACCEPTION);
                i.putExtra("conference_type", qbConferenceType);
                i.putExtra("session_description", qbRtcSessionDescription);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }, 1000);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Window window = getWindow();
        // Clears the same flags added in onAttachedToWindow, so the window stops overriding the
        // lock screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
