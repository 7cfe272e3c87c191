/*
 * Drives the app's receivers and its task-removed service against the in-process QBServer. The
 * bobSends helper sets whether the app process is in front and clears notifications. It then
 * delivers either a chat message from Bob or a push-host broadcast and returns the first
 * notification posted. The first test expects silence with push off, notifications in the
 * background with push on, and a tap leading through the PIN lock screen. It also expects Main to
 * open the chat once and a foreground message to reach the open list. The second test expects task
 * removal to log the saved user in again, with the outcome reported as a ReLoginSuccessEvent.
 */
package com.quickblox.q_municate.utils.broadcasts;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.BOB;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.tasks.TaskRemovedService;
import com.quickblox.q_municate.ui.activities.authorization.PinLockActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.ui.adapters.chats.BaseDialogMessagesAdapter;
import com.quickblox.q_municate.utils.events.ReLoginSuccessEvent;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.LoginType;
import com.quickblox.users.model.QBUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Application app;
    /**
     * Holds the success flag of every ReLoginSuccessEvent, in arrival order, filled by onReLogin
     * through the default EventBus.
     */
    private final List<Boolean> reLogins = new ArrayList<>();

    @Before
    public void setUp() {
        // QBServer holds shared in-process state, so it is reset before each test so that earlier
        // tests leave nothing behind.
        QBServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Registration comes before anything can post an event. tearDown unregisters, so the
        // default bus does not keep this instance across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReLogin(ReLoginSuccessEvent event) {
        reLogins.add(event.isSuccess());
    }

    /** Bob sends Alice the text in their dialog (null: the push host brings a push), the app in front or not; the notification shown. */
    private Notification bobSends(String text, boolean appInFront) throws Exception {
        // Only this one process is reported, with foreground or cached importance, so code that
        // inspects running processes sees the app as in front or not.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = appInFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means any notification returned was posted by this call.
        notificationManager.cancelAll();
        if (text != null) {
            // dlg-ab is the dialog between Bob and Alice.
            QBServer.getInstance().sendMessageFrom(BOB, "dlg-ab", text);
        } else {
            // the push host's broadcast
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Carol called"));
        }
        idle();
        List<Notification> notifications = shadowOf(notificationManager).getAllNotifications();
        // Returns null when nothing was posted; when several were posted, only the first is
        // returned.
        return notifications.isEmpty() ? null : notifications.get(0);
    }

    @Test
    public void bobsMessageNotifiesInTheBackgroundWhenPushIsOnOpensItsChatAfterUnlockAndShowsThereAtOnce() throws Exception {
        signInAlice();
        // With push notifications switched off, a message arriving in the background is expected
        // to post nothing.
        App.getInstance().getAppSharedHelper().saveEnablePushNotifications(false);
        assertNull(bobSends("Are you there?", false));
        App.getInstance().getAppSharedHelper().saveEnablePushNotifications(true);
        // The push broadcast's message extra is expected to become the notification text.
        assertEquals("Carol called", bobSends(null, false).extras.getString(Notification.EXTRA_TEXT));
        Notification notification = bobSends("On my way", false);
        assertEquals("Bob Smith", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("On my way", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification is expected to lead to the PIN lock screen first, not straight
        // to the chat.
        assertEquals(PinLockActivity.class.getName(), tapped.getComponent().getClassName());

        // unlocked and signed in, Main opens that chat once
        Intent chat = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        // A second MainActivity starts nothing, so the pending chat is used up by the first
        // launch.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
        // The chat intent Main started builds the dialog screen, whose message list is checked
        // below.
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(PrivateDialogActivity.class, chat).setup().get()
                .findViewById(R.id.messages_recyclerview);
        // With the app in front and the chat open, no notification is expected, yet the message
        // must still arrive as the list's last item.
        assertNull(bobSends("Here now", true));
        BaseDialogMessagesAdapter adapter = (BaseDialogMessagesAdapter) list.getAdapter();
        assertEquals("Here now", adapter.getItem(adapter.getItemCount() - 1).getBody());
    }

    private void removeTaskWithSavedPassword(String password) {
        QBUser saved = new QBUser("alice", password);
        saved.setId(101);
        AppSession.startSession(LoginType.EMAIL, saved);
        // onTaskRemoved is called directly on a created service with an empty intent; the session
        // started above supplies the user to log in again.
        Robolectric.buildService(TaskRemovedService.class).create().get().onTaskRemoved(new Intent());
        // Idling lets the relogin finish and its event reach onReLogin before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskRemovalLogsTheSavedUserInAgainOrReportsTheFailure() {
        // This password is expected to be rejected, so the chat stays logged out and the event
        // carries false.
        removeTaskWithSavedPassword("changed-elsewhere");
        assertFalse(QBChatService.getInstance().isLoggedIn());
        removeTaskWithSavedPassword("alice123");
        // Exactly two events, the failure first, show that each task removal posted one.
        assertEquals(Arrays.asList(false, true), reLogins);
        assertTrue(QBChatService.getInstance().isLoggedIn());
    }
}
