package com.quickblox.q_municate.ui.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quickblox.chat.QBChatService;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.BuildConfig;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ScreensFixture;
import com.quickblox.q_municate.ui.activities.authorization.LoginActivity;
import com.quickblox.q_municate.ui.activities.changepassword.ChangePasswordActivity;
import com.quickblox.q_municate.ui.activities.feedback.FeedbackActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.ui.activities.profile.ProfileActivity;
import com.quickblox.q_municate.utils.helpers.AppUser;
import com.quickblox.q_municate_core.service.QBService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        ScreensFixture.signInAlice();
    }

    private void openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_settings_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextStarted() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void showsSessionUserOnlineBadgeAndKeepsPushSwitch() {
        openSettings();
        assertEquals("Alice Smith", ((TextView) main.findViewById(R.id.full_name_edittext)).getText().toString());
        assertEquals("Available", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("alice@example.com", ((TextView) main.findViewById(R.id.tv_ft_id)).getText().toString());
        assertEquals(R.drawable.badge_online, badge());

        main.findViewById(R.id.push_notification_switch).performClick();
        assertFalse(App.getInstance().getAppSharedHelper().isEnablePushNotifications());
    }

    @Test
    public void badgeIsOfflineWithoutChatLogin() {
        QBChatService.getInstance().logout();
        openSettings();
        assertEquals(R.drawable.badge_offline, badge());
    }

    private int badge() {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_user_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void entriesOpenInviteProfileChangePasswordAndFeedback() {
        openSettings();
        main.findViewById(R.id.invite_friends_button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + BuildConfig.APPLICATION_ID));

        main.findViewById(R.id.change_password_button).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted());
        main.findViewById(R.id.rl_profile_view).performClick();
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("alice@example.com", ((TextView) profile.findViewById(R.id.profile_email_textview)).getText().toString());

        main.findViewById(R.id.give_feedback_button).performClick();
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) feedback.findViewById(R.id.feedback_edittext)).setText("Works well");
        feedback.findViewById(R.id.send_feedback_button).performClick();
        share = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Works well", share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void logoutClearsPreferencesDeletesThisDevicesSubscriptionAndOpensLogin() throws Exception {
        openSettings();
        AppUser.saveUserData(main, "1", "is_app_lock_on");
        confirmLogout("000000000000000");

        assertNull(AppUser.getUserData(main, "is_app_lock_on"));
        assertTrue(QBPushNotifications.getSubscriptions().perform().isEmpty());
        Intent command = shadowOf(main.getApplication()).getNextStartedService();
        while (!"logout_action".equals(command.getAction())) {
            command = shadowOf(main.getApplication()).getNextStartedService();
        }
        Robolectric.buildService(QBService.class, command).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutKeepsAnotherDevicesSubscription() throws Exception {
        openSettings();
        confirmLogout("356938035643809");
        assertEquals(801, (int) QBPushNotifications.getSubscriptions().perform().get(0).getId());
    }

    /** Logs out on a device with this id (the seeded subscription is for "000000000000000"). */
    private void confirmLogout(String deviceId) {
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        main.findViewById(R.id.logout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
