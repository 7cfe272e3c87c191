/*
 * Wakes the device and lifts the keyguard when an incoming call is broadcast, then opens a call
 * screen with the opponents, conference type and session description copied from the broadcast. A
 * later broadcast carrying the isCallEnd extra undoes that work by re-enabling the keyguard and
 * releasing the wake lock. The keyguard lock and the wake lock live in static fields, so the start
 * and end broadcasts share them even if they reach separate receiver instances. The start path
 * must run first, because the end path only acts on locks created there.
 */
package com.quickblox.q_municate.utils.broadcasts;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.quickblox.q_municate.ui.activities.KeyGuardDismissActivity;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate_core.models.StartConversationReason;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSessionDescription;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallReceiverBackground extends BroadcastReceiver {

    public static String TAG = CallReceiverBackground.class.getSimpleName();
    /**
     * These are created lazily by the first incoming call and kept in static fields for the life
     * of the process, so later calls and the call-end broadcast act on the same objects.
     */
    public static KeyguardManager km;
    public static KeyguardManager.KeyguardLock kl;
    public static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(final Context context, Intent intent) {
        final int currentapiVersion = Build.VERSION.SDK_INT;
        if (intent != null) {
            if (intent.hasExtra("isCallEnd")) {
                Log.e(TAG, "Re Enable the keyguard");
                try {
                    // If no call has started yet, or the device runs Lollipop, where this lock is
                    // never created, kl is null; the exception that follows is caught and logged.
                    kl.reenableKeyguard();
                } catch (Exception e) {
                    Log.e(TAG, "Exception " + e);
                }
                //---------Release the WakeLock -------
                try {
                    // Checking isHeld avoids releasing a lock that is not held. A null wakeLock
                    // throws here and is caught below.
                    if (wakeLock.isHeld()) {
                        Log.e(TAG, "=======Wake Lock Removed=========");
                        wakeLock.release();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "Exception Wake lock :" + e);
                }
            } else {
                Log.e(TAG, "Call Receiver detected");
                //---------Screen Auto Unlock---------
                // A call that comes in before the last one ended reuses its locks, so each is
                // re-enabled and released when the calls end.
                if (currentapiVersion != Build.VERSION_CODES.LOLLIPOP) {
                    // On Lollipop no keyguard lock is made here; that version is routed to
                    // KeyGuardDismissActivity further down.
                    if (kl == null) {
                        km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                        kl = km.newKeyguardLock("MyKeyguardLock");
                    }
                    kl.disableKeyguard();
                }
                //-----------waking up the device------
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (wakeLock == null) {
                    // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock
                    // is acquired, and ON_AFTER_RELEASE keeps the screen on for a short time after
                    // release.
                    wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.ON_AFTER_RELEASE), "MyWakeLock");
                }
                wakeLock.acquire();


                // The extras are read into final locals so the delayed runnable can still use them
                // after onReceive has returned.
                final List<QBUser> qbUsersList = (ArrayList<QBUser>) intent.getSerializableExtra("opponents");
                final QBRTCTypes.QBConferenceType qbConferenceType = (QBRTCTypes.QBConferenceType) intent.getExtras()
                        .getSerializable("conference_type");
                final QBRTCSessionDescription sessionDescription = (QBRTCSessionDescription) intent.getExtras()
                        .getSerializable("session_description");
                if (currentapiVersion != Build.VERSION_CODES.LOLLIPOP) {
                    // A Handler built with no looper binds to the thread running onReceive, so the
                    // activity starts on that thread 1500 ms later. Inside this branch the version
                    // is never Lollipop, so the runnable starts CallActivity.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent newIntent;
                            if (currentapiVersion == Build.VERSION_CODES.LOLLIPOP) {
                                newIntent = new Intent(context, KeyGuardDismissActivity.class);
                            } else {
                                newIntent = new Intent(context, CallActivity.class);
                            }
                            newIntent.putExtra("opponents", (Serializable) qbUsersList);
                            newIntent.putExtra("start_conversation_reason", StartConversationReason.INCOME_CALL_FOR_ACCEPTION);
                            newIntent.putExtra("conference_type", qbConferenceType);
                            newIntent.putExtra("session_description", sessionDescription);
                            // NEW_TASK is required when an activity is started from a receiver's
                            // non-activity context.
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.getApplicationContext().startActivity(newIntent);
                        }
                    }, 1500);
                } else {
                    // On Lollipop the screen opens at once, with no delay, and goes to
                    // KeyGuardDismissActivity.
                    Intent newIntent;
                    if (currentapiVersion == Build.VERSION_CODES.LOLLIPOP) {
                        newIntent = new Intent(context, KeyGuardDismissActivity.class);
                    } else {
                        newIntent = new Intent(context, CallActivity.class);
                    }
                    newIntent.putExtra("opponents", (Serializable) qbUsersList);
                    newIntent.putExtra("start_conversation_reason", StartConversationReason.INCOME_CALL_FOR_ACCEPTION);
                    newIntent.putExtra("conference_type", qbConferenceType);
                    newIntent.putExtra("session_description", sessionDescription);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.getApplicationContext().startActivity(newIntent);
                }

            }
        }
    }
}
