/*
 * Runs background commands and holds shared chat helpers. onCreate fills two maps: intent actions
 * to command objects, and integer ids to helper objects. Android calls onCreate before
 * onStartCommand or onBind, so both maps are ready when either is used. Each start looks up the
 * command for the intent's action and passes it the intent's extras. Bound clients get this same
 * instance through QBServiceBinder.getService and fetch helpers by id with getHelper.
 */
package com.quickblox.q_municate_core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.quickblox.q_municate_core.core.command.Command;
import com.quickblox.q_municate_core.qb.commands.QBFindUsersCommand;
import com.quickblox.q_municate_core.qb.commands.chat.QBLogoutAndDestroyChatCommand;
import com.quickblox.q_municate_core.qb.commands.chat.QBUpdateStatusMessageCommand;
import com.quickblox.q_municate_core.qb.commands.rest.QBLogoutCompositeCommand;
import com.quickblox.q_municate_core.qb.helpers.QBFriendListHelper;
import com.quickblox.q_municate_core.qb.helpers.QBGroupChatHelper;
import com.quickblox.q_municate_core.qb.helpers.QBPrivateChatHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the command registered for each started intent's action (the command broadcasts its
 * result), and holds the chat and friend-list helpers for the screens bound to it.
 */
public class QBService extends Service {

    public static final String TAG = QBService.class.getSimpleName();

    /**
     * Keys into the helpers map. getHelper with any other id returns null, because HashMap.get
     * gives null for a missing key.
     */
    public static final int PRIVATE_CHAT_HELPER = 2;
    public static final int GROUP_CHAT_HELPER = 3;
    public static final int FRIEND_LIST_HELPER = 4;

    private final IBinder binder = new QBServiceBinder();
    private final Map<String, Command> commands = new HashMap<>();
    /**
     * Values are typed Object, so a caller casts the result of getHelper to the helper class that
     * matches the id it asked for.
     */
    private final Map<Integer, Object> helpers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        helpers.put(PRIVATE_CHAT_HELPER, new QBPrivateChatHelper(this));
        helpers.put(GROUP_CHAT_HELPER, new QBGroupChatHelper(this));
        helpers.put(FRIEND_LIST_HELPER, new QBFriendListHelper(this));

        // Each command is built with this service and two action strings. Receivers must match
        // these strings exactly, since nothing else here ties them together.
        commands.put("find_search_action",
                new QBFindUsersCommand(this, "find_users_success_action", "find_users_fail_action"));
        commands.put(QBLogoutCompositeCommand.LOGOUT_ACTION,
                new QBLogoutCompositeCommand(this, "logout_success_action", "logout_fail_action"));
        commands.put(QBLogoutAndDestroyChatCommand.LOGOUT_AND_DESTROY_CHAT_ACTION,
                new QBLogoutAndDestroyChatCommand(this, "logout_and_destroy_chat_success_action",
                        "logout_and_destroy_chat_fail_action"));
        commands.put(QBUpdateStatusMessageCommand.UPDATE_STATUS_MESSAGE_ACTION,
                new QBUpdateStatusMessageCommand(this, "update_status_message_success_action",
                        "update_status_message_fail_action"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and an action with no registered command both end in the logging branch
        // below.
        Command command = intent != null ? commands.get(intent.getAction()) : null;
        if (command != null) {
            try {
                // Any exception from execute is logged and dropped, so one failing command does
                // not stop the service. This method sends no broadcast of its own for the failure.
                command.execute(intent.getExtras());
            } catch (Exception e) {
                Log.e(TAG, "Command for " + intent.getAction() + " failed", e);
            }
        } else {
            Log.e(TAG, "No command for " + (intent != null ? intent.getAction() : null));
        }
        // If the process is killed, the system does not recreate the service until a new start
        // request arrives, so commands that had not yet run are lost.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the one binder instance created with the service.
        return binder;
    }

    public Object getHelper(int helperId) {
        return helpers.get(helperId);
    }

    public class QBServiceBinder extends Binder {

        /**
         * A plain Binder subclass, so handing out the service object directly only works for
         * clients in the same process.
         */
        public QBService getService() {
            return QBService.this;
        }
    }
}
