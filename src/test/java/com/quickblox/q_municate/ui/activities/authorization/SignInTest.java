/*
 * Checks sign-in from the splash and login screens against QBServer. The server is reset before
 * each case, together with the saved AppSession. saveSession stores email credentials, which the
 * splash screen uses to sign in again on launch. waitForNextScreen polls in real time, because
 * sign-in runs on another thread while the splash timer and the results run on the main looper.
 */
package com.quickblox.q_municate.ui.activities.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.server.QBServer;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.LoginType;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // Both are static singletons, so without this reset, state from one test would reach the
        // next.
        QBServer.reset();
        AppSession.getSession().closeAndClear();
    }

    private static void saveSession(String email, String password) {
        QBUser user = new QBUser();
        user.setEmail(email);
        user.setPassword(password);
        AppSession.startSession(LoginType.EMAIL, user);
    }

    /** Lets the sign-in thread and the splash timer run and their results reach the main thread. */
    private static String waitForNextScreen(Activity activity, long millis) throws InterruptedException {
        // Sleeps 20 ms and idles the main looper on each pass until some activity was started or
        // millis have passed. The body runs at least once, so even millis 0 idles once.
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end);
        // Peeks first, so a timeout returns null without consuming anything. A found intent is
        // consumed, so the next wait looks for a newer start.
        return shadowOf(activity).peekNextStartedActivity() == null
                ? null : shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashSignsSavedSessionInAgainAndOpensMain() throws Exception {
        saveSession("alice@example.com", "alice123");

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), waitForNextScreen(splash, 5000));
        assertTrue(QBChatService.getInstance().isLoggedIn());
        assertEquals(101, (int) AppSession.getSession().getUser().getId());
        assertNotNull(DataManager.getInstance().getFriendDataManager().getByUserId(102));
    }

    @Test
    public void splashOpensLoginAfterTwoSecondsWithoutSessionOrWhenItNoLongerSignsIn() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without a session, nothing starts within the first 1.5 s, then Login starts within the
        // next 1.5 s, which brackets the two-second timer.
        assertNull(waitForNextScreen(splash, 1500));
        assertEquals(LoginActivity.class.getName(), waitForNextScreen(splash, 1500));

        // A saved session whose password the server no longer accepts also ends at Login.
        saveSession("alice@example.com", "old-password");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForNextScreen(splash, 5000));
    }

    @Test
    public void splashOfflineWithSavedSessionOpensMain() {
        saveSession("alice@example.com", "alice123");
        ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The saved session then opens Main
        // during setup itself, so the intent is read without polling.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.password_edittext)).setText(password);
        // The click only begins sign-in; each caller waits for the outcome.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void loginWithSeededUserOpensMain() throws Exception {
        LoginActivity login = login("bob@example.com", "bob12345");

        assertEquals(MainActivity.class.getName(), waitForNextScreen(login, 5000));
        assertEquals(102, (int) AppSession.getSession().getUser().getId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithWrongPasswordShowsError() throws Exception {
        LoginActivity login = login("bob@example.com", "wrong");
        assertNull(waitForNextScreen(login, 1000));
        // A refused password leaves the login screen open with the server's reason in a toast, and
        // no session is stored.
        assertEquals("Sign-in failed: Unauthorized", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSession.getSession().isSessionExist());
    }
}
