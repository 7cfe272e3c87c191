package com.quickblox.q_municate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.LoginType;
import com.quickblox.q_municate_core.qb.helpers.QBRestHelper;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared setup of the screens' tests: alice signed in, chat logged in, her data loaded, QBService bindable. */
public class ScreensFixture {

    public static QBUser signInAlice() throws Exception {
        QBServer.reset();
        App.IS_CALL_ACTIVE = false;
        QBUser alice = QBUsers.signIn(new QBUser("alice", "alice123")).perform();
        alice.setPassword("alice123");
        AppSession.startSession(LoginType.EMAIL, alice);
        QBChatService.getInstance().login(alice);
        QBRestHelper.loadUserData(alice);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QBService.class),
                Robolectric.setupService(QBService.class).onBind(new Intent()));
        return alice;
    }

    /** Idles the main looper until the condition holds (background loaders included), up to 5 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
