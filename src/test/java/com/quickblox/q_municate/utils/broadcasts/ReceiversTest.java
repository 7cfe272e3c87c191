package com.quickblox.q_municate.utils.broadcasts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.tasks.TaskRemovedService;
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
    private final List<Boolean> reLogins = new ArrayList<>();

    @Before
    public void setUp() {
        QBServer.reset();
        app = RuntimeEnvironment.getApplication();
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

    private int pushOfChatMessage(boolean appInFront) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = appInFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(new Intent(app, ChatMessageReceiver.class).putExtra("message", "Bob: see you at five"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void chatPushNotifiesOnlyWhenPushIsOnAndTheAppIsInTheBackground() {
        assertEquals(0, pushOfChatMessage(true));
        App.getInstance().getAppSharedHelper().saveEnablePushNotifications(false);
        assertEquals(0, pushOfChatMessage(false));
        App.getInstance().getAppSharedHelper().saveEnablePushNotifications(true);
        assertEquals(1, pushOfChatMessage(false));
    }

    private void removeTaskWithSavedPassword(String password) {
        QBUser saved = new QBUser("alice", password);
        saved.setId(101);
        AppSession.startSession(LoginType.EMAIL, saved);
        Robolectric.buildService(TaskRemovedService.class).create().get().onTaskRemoved(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void taskRemovalLogsTheSavedUserInAgainOrReportsTheFailure() {
        removeTaskWithSavedPassword("changed-elsewhere");
        assertFalse(QBChatService.getInstance().isLoggedIn());
        removeTaskWithSavedPassword("alice123");
        assertEquals(Arrays.asList(false, true), reLogins);
        assertTrue(QBChatService.getInstance().isLoggedIn());
    }
}
