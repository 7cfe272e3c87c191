package com.quickblox.q_municate.ui.activities.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate.utils.bridges.ConnectionBridge;
import com.quickblox.q_municate.utils.bridges.LoadingBridge;
import com.quickblox.q_municate_core.core.command.Command;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.qb.helpers.QBFriendListHelper;
import com.quickblox.q_municate_core.qb.helpers.QBPrivateChatHelper;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_core.utils.ConnectivityUtils;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's screens: sets the content view, binds to QBService, runs the commands
 * registered for local broadcast actions, and shows progress and connection state.
 */
public abstract class BaseActivity extends AppCompatActivity implements LoadingBridge, ConnectionBridge {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected String title;

    private final Map<String, Command> broadcastCommandMap = new HashMap<>();
    private BroadcastReceiver broadcastReceiver;
    private QBService service;
    private ProgressDialog progressDialog;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((QBService.QBServiceBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    protected abstract int getContentResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
        bindService(new Intent(this, QBService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        unbindService(serviceConnection);
        hideProgress();
    }

    /**
     * Null until the bind to QBService has completed.
     */
    public QBService getService() {
        return service;
    }

    public void addAction(String action, Command command) {
        broadcastCommandMap.put(action, command);
    }

    public void removeAction(String action) {
        broadcastCommandMap.remove(action);
    }

    /**
     * Listens for exactly the actions added so far; call it after adding or removing actions.
     */
    public void updateBroadcastActionList() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (broadcastCommandMap.isEmpty()) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        for (String action : broadcastCommandMap.keySet()) {
            intentFilter.addAction(action);
        }
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Command command = broadcastCommandMap.get(intent.getAction());
                if (command == null) {
                    return;
                }
                try {
                    command.execute(intent.getExtras());
                } catch (Exception e) {
                    Log.e(TAG, "Command for " + intent.getAction() + " failed", e);
                }
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    public boolean isChatInitializedAndUserLoggedIn() {
        return QBChatService.getInstance().isLoggedIn();
    }

    /**
     * Tells each opponent who is offline, by a chat message, that this user is calling them.
     */
    public void notifyFriendOnCall(List<QBUser> opponents) {
        if (service == null) {
            Log.e(TAG, "Not bound to QBService yet, offline opponents are not told of the call");
            return;
        }
        QBFriendListHelper friendListHelper = (QBFriendListHelper) service.getHelper(QBService.FRIEND_LIST_HELPER);
        QBPrivateChatHelper privateChatHelper = (QBPrivateChatHelper) service.getHelper(QBService.PRIVATE_CHAT_HELPER);
        String message = getString(R.string.call_notify_offline_friend, AppSession.getSession().getUser().getFullName());
        for (QBUser opponent : opponents) {
            if (!friendListHelper.isUserOnline(opponent.getId())) {
                try {
                    privateChatHelper.sendPrivateMessage(message, opponent.getId());
                } catch (QBResponseException e) {
                    Log.e(TAG, "Call notice to " + opponent.getId() + " failed", e);
                }
            }
        }
    }

    /**
     * The animation for a screen this one has just started.
     */
    public void setEnterTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean isNetworkAvailable() {
        return ConnectivityUtils.isNetworkAvailable(this);
    }

    @Override
    public boolean checkNetworkAvailableWithError() {
        boolean available = isNetworkAvailable();
        if (!available) {
            ToastUtils.longToast(R.string.dlg_internet_connection_is_missing);
        }
        return available;
    }

    @Override
    public void showProgress() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressWithText() {
        showProgressDialog(getString(R.string.dlg_wait_please));
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void showActionBarProgress() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(R.string.dlg_wait_please);
        }
    }

    @Override
    public void hideActionBarProgress() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(null);
        }
    }

    private void showProgressDialog(String message) {
        hideProgress();
        progressDialog = new ProgressDialog(this, R.style.ProgressBarTheme);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
}
