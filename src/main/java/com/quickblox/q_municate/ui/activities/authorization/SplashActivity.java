/*
 * Routes the user at start-up based on network state and stored session data. If the stored
 * "task_removed_login" flag is set and the network is up, the screen only logs and waits. With the
 * network up and no flag, a LoginHelper session check reports back through onStartSessionSuccess
 * or onStartSessionFail, which open the main screen or the login screen. With no network, a valid
 * old session opens the main screen and anything else opens the login screen. The login screen
 * always opens after a 2-second Timer delay, which onDestroy cancels.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.utils.helpers.AppUser;
import com.quickblox.q_municate.utils.helpers.LoginHelper;
import com.quickblox.q_municate.utils.listeners.ExistingQbSessionListener;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseAuthActivity implements ExistingQbSessionListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before LoginActivity opens, since Timer.schedule takes its delay in
     * ms.
     */
    private static final int DELAY_FOR_OPENING_LANDING_ACTIVITY = 2000;

    public boolean performLogin;
    private Timer timer;


    public static void start(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        performLogin = AppUser.getBooleanData(this, "task_removed_login");

        // With performLogin true and the network up, this method only logs and starts no
        // navigation itself.
        if (isNetworkAvailable() && performLogin) {
            Log.e(TAG, "===========Login In Progress Please wait=========");
        } else if (isNetworkAvailable()) {
            Log.e(TAG, "=====Network Available");
            LoginHelper loginHelper = new LoginHelper(this, this);
            // The helper reports its result through this activity's ExistingQbSessionListener
            // methods.
            loginHelper.checkStartExistSession();
        } else if (LoginHelper.isCorrectOldAppSession()) {

            Log.e(TAG, "=====Main Activity");
            startMainActivity();
        } else {
            Log.e(TAG, "=====Login Activity");
            startLandingActivity();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartSessionSuccess() {

        appSharedHelper.saveSavedRememberMe(true);

        int savedUserId = CoreSharedHelper.getInstance().getUserId();
        // A stored id of 0 means no user id has been saved yet, so the id of the current session's
        // user is stored under "qb_user_id". Any exception from that lookup or save is logged, and
        // navigation to the main screen continues.
        if (savedUserId == 0) {
            try {
                com.quickblox.q_municate_core.models.AppUser.saveUserData(CoreSharedHelper.context, AppSession.getSession().getUser().getId(), "qb_user_id");
            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e);
            }
        }
        startMainActivity(true);
        Log.e(TAG, "Start Main Activity");
    }

    @Override
    public void onStartSessionFail() {
        startLandingActivity();
        Log.e(TAG, "Start Landing Activity");
    }

    /**
     * Left empty, so this screen shows no connection error.
     */
    @Override
    public void checkShowingConnectionError() {
    }

    private void startLandingActivity() {
        timer = new Timer();
        // The TimerTask runs on the Timer's own background thread after the delay; it starts
        // LoginActivity and then finishes this activity.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LoginActivity.start(SplashActivity.this);
                finish();
            }
        }, DELAY_FOR_OPENING_LANDING_ACTIVITY);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null unless startLandingActivity has run; cancelling it stops a pending
        // LoginActivity launch once this activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }


}
