/*
 * Drives the settings tab inside MainActivity: the shown user fields and online badge, the push
 * switch, the invite, password, profile and feedback entries, and logout. setUp fixes the
 * telephony device id, signs Alice in and opens the tab, so each test starts on settings. Logout
 * is checked end to end: preferences cleared, only this device's push subscription deleted,
 * exactly one logout command sent to QBService, and that command opening LoginActivity.
 */
package com.quickblox.q_municate.ui.activities.settings;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.BuildConfig;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.authorization.LoginActivity;
import com.quickblox.q_municate.ui.activities.changepassword.ChangePasswordActivity;
import com.quickblox.q_municate.ui.activities.feedback.FeedbackActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.ui.activities.profile.ProfileActivity;
import com.quickblox.q_municate.utils.helpers.AppUser;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.service.QBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // sign-in subscribes this device after Alice's seeded subscription for device 000000000000000
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("356938035643809");
        // The device id must be set before signing in, since sign-in subscribes the device it
        // reports.
        signInAlice();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openSettings();
    }

    private void openSettings() {
        main.findViewById(R.id.tab_settings_button).performClick();
        // Opening the tab again rebuilds the settings view, which is how later steps see changed
        // session and chat state.
        idle();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int badge() {
        // Returns the resource id the status drawable was inflated from, so it compares directly
        // to R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_user_status)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the view and returns the screen it started. */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null if the click started nothing; the entries here start a chooser or an activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsUserAndBadgeKeepsPushSwitchAndOpensItsEntries() {
        assertEquals("Alice Smith", text(main, R.id.full_name_edittext));
        assertEquals("Available", text(main, R.id.tv_status));
        assertEquals("alice@example.com", text(main, R.id.tv_ft_id));
        assertEquals(R.drawable.badge_online, badge());
        // One click turns the switch off, and the shared preference must follow at once.
        main.findViewById(R.id.push_notification_switch).performClick();
        assertFalse(App.getInstance().getAppSharedHelper().isEnablePushNotifications());

        // The invite button starts a chooser, so the real share intent is inside EXTRA_INTENT; its
        // text ends with the app's id parameter.
        Intent share = click(main, R.id.invite_friends_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + BuildConfig.APPLICATION_ID));
        assertEquals(ChangePasswordActivity.class.getName(), click(main, R.id.change_password_button).getComponent().getClassName());
        // The started intent is used to build the profile screen, so it runs with exactly the
        // extras settings passed.
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, click(main, R.id.rl_profile_view)).setup().get();
        assertEquals("alice@example.com", text(profile, R.id.profile_email_textview));
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, click(main, R.id.give_feedback_button)).setup().get();
        ((TextView) feedback.findViewById(R.id.feedback_edittext)).setText("Works well");
        share = click(feedback, R.id.send_feedback_button).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Works well", share.getStringExtra(Intent.EXTRA_TEXT));

        // After chat logout, reopening settings must switch the badge to offline.
        QBChatService.getInstance().logout();
        openSettings();
        assertEquals(R.drawable.badge_offline, badge());

        // a stored ID and a hyphenated full name with no space
        AppUser.saveUserData(main, "7", "ftId");
        // Settings must show a full name with a hyphen and no space unchanged.
        AppSession.getSession().getUser().setFullName("Mary-Jane");
        openSettings();
        assertEquals("Mary-Jane", text(main, R.id.full_name_edittext));
    }

    @Test
    public void logoutClearsPreferencesDeletesThisDevicesSubscriptionThoughNotFirstAndLogsOutOnce() throws Exception {
        // A stored preference that logout is expected to remove.
        AppUser.saveUserData(main, "1", "is_app_lock_on");
        List<QBSubscription> subscriptions = QBPushNotifications.getSubscriptions().perform();
        // Before logout there are two subscriptions, with the one for id 801 first.
        assertEquals(2, subscriptions.size());
        assertEquals(801, (int) subscriptions.get(0).getId());
        main.findViewById(R.id.logout_button).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertNull(AppUser.getUserData(main, "is_app_lock_on"));
        subscriptions = QBPushNotifications.getSubscriptions().perform();
        assertEquals(1, subscriptions.size());
        // Only this device's subscription is gone; 801, the first in the list, survives.
        assertEquals(801, (int) subscriptions.get(0).getId());

        Intent command = null;
        int logouts = 0;
        // Drains every started service intent and counts those with action "logout_action", which
        // must number exactly one.
        for (Intent started; (started = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            if ("logout_action".equals(started.getAction())) {
                command = started;
                logouts++;
            }
        }
        assertEquals(1, logouts);
        // Runs that command in a real QBService with flags 0 and start id 1; handling it must open
        // LoginActivity and finish MainActivity.
        Robolectric.buildService(QBService.class, command).create().startCommand(0, 1);
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
