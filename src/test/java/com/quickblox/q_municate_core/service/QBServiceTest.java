/*
 * Runs QBFindUsersCommand through QBService without the system starting the service. The command's
 * start only records an intent on the shadow application. runStartedService takes that intent,
 * drives QBService with it, idles the main looper and returns the local broadcast that came back.
 * Searching full names for Smith is expected to give two users and a total of two; searching for
 * Nobody gives an empty list and zero.
 */
package com.quickblox.q_municate_core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate_core.qb.commands.QBFindUsersCommand;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QBServiceTest {

    private Application app;

    @Before
    public void setUp() {
        QBServer.reset();
        app = RuntimeEnvironment.getApplication();
        // App.onCreate starts TaskRemovedService; only the commands' services matter here
        shadowOf(app).clearStartedServices();
        // Both helpers are initialised here, before any command is started.
        CoreSharedHelper.init(app);
        DataManager.init(app);
    }

    @Test
    public void findsUsersByFullNameThroughTheService() {
        // start only records an intent; nothing runs until runStartedService feeds it to
        // QBService.
        QBFindUsersCommand.start(app, null, "Smith", 1);
        Intent result = runStartedService("find_users_success_action");
        List<String> names = new ArrayList<>();
        // The users extra is read as a Serializable and cast to a List of User without a check.
        for (User user : (List<User>) result.getSerializableExtra("users")) {
            names.add(user.getFullName());
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("Alice Smith") && names.contains("Bob Smith"));
        assertEquals(2, result.getIntExtra("total_entries", -1));
        assertEquals("Smith", result.getStringExtra("constraint"));

        // A second start records a second intent, and getNextStartedService hands them out one at
        // a time in order, so this one comes next.
        QBFindUsersCommand.start(app, null, "Nobody", 1);
        result = runStartedService("find_users_success_action");
        assertTrue(((List<User>) result.getSerializableExtra("users")).isEmpty());
        assertEquals(0, result.getIntExtra("total_entries", -1));
    }

    /**
     * Runs the intent the command started through QBService and returns the broadcast.
     */
    private Intent runStartedService(String action) {
        // The one-slot array gives the anonymous receiver somewhere to write, since a captured
        // local must be final.
        final Intent[] received = new Intent[1];
        // The receiver is registered before the service runs, so the broadcast cannot arrive
        // unheard.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter(action));
        Intent started = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers the intent the way onStartCommand would receive it, with no
        // flags and start id 1.
        Robolectric.buildService(QBService.class, started).create().startCommand(0, 1);
        // Idling runs what the service posted to the main looper, so the broadcast has arrived
        // before received[0] is read. received[0] stays null if no matching action was sent.
        shadowOf(Looper.getMainLooper()).idle();
        return received[0];
    }
}
