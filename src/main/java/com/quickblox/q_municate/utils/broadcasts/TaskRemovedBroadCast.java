/*
 * Logs the user back in when its broadcast arrives and a network is available, then reports the
 * outcome on the EventBus as a ReLoginSuccessEvent. Either outcome clears the stored
 * task_removed_login flag. After a successful chat login, the logout-and-destroy chat command is
 * also started. With no network, or with a null intent, the receiver only logs.
 */
package com.quickblox.q_municate.utils.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.utils.events.ReLoginSuccessEvent;
import com.quickblox.q_municate.utils.helpers.AppUser;
import com.quickblox.q_municate.utils.listeners.simple.SimpleGlobalLoginListener;
import com.quickblox.q_municate_core.qb.commands.chat.QBLogoutAndDestroyChatCommand;
import com.quickblox.q_municate_core.utils.ConnectivityUtils;

import org.greenrobot.eventbus.EventBus;

public class TaskRemovedBroadCast extends BroadcastReceiver {

    public static final String TAG = TaskRemovedBroadCast.class.getSimpleName();
    public boolean performLogin;



    @Override
    public void onReceive(final Context context, Intent intent) {
        // Reads the task_removed_login flag, which both listener callbacks later reset to false.
        performLogin = AppUser.getBooleanData(context, "task_removed_login");
        if (intent != null) {
            if (!isNetworkAvailable()) {
                Log.e(TAG, "=========Network Not Available=========");

            } else {
                // login() is inherited from SimpleGlobalLoginListener; its result arrives through
                // one of the two callbacks below.
                new GlobalLoginListener().login();
            }
        } else {
            Log.e(TAG, "On Receive can't login");
        }

    }

    private class GlobalLoginListener extends SimpleGlobalLoginListener {
        @Override
        public void onCompleteQbChatLogin() {
            Log.e(TAG, "======Login success action======");
            AppUser.saveUserData(App.getInstance(), false, "task_removed_login");
            // The logout-and-destroy command is started with the flags false and true, and only
            // after that is success posted.
            QBLogoutAndDestroyChatCommand.start(App.getInstance(), false, true);
            EventBus.getDefault().post(new ReLoginSuccessEvent(true));
        }

        @Override
        public void onCompleteWithError(String errorMessage) {
            Log.e(TAG, "Login failure :" + errorMessage);
            AppUser.saveUserData(App.getInstance(), false, "task_removed_login");
            EventBus.getDefault().post(new ReLoginSuccessEvent(false));

        }
    }

    public boolean isNetworkAvailable() {
        return ConnectivityUtils.isNetworkAvailable(App.getInstance());
    }
}
