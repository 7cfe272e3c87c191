/*
 * Hosts the app's main screen. Two tab buttons swap a fragment into the container and set the
 * action bar title to match. Five choice buttons each start FabGeneralScreen with their own reason
 * string. On every resume a saved preference flag is checked and, when set, the chat from the last
 * notification is opened once. Back and up work with CallHistoryFragment's static selection state,
 * so the first press clears a call-log selection rather than leaving the screen.
 */
package com.quickblox.q_municate.ui.activities.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.callhistory.CallHistoryFragment;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate.ui.activities.fabscreens.FabGeneralScreen;
import com.quickblox.q_municate.ui.activities.settings.SettingsActivity;
import com.quickblox.q_municate.utils.helpers.notification.ChatNotificationHelper;
import com.quickblox.q_municate_core.utils.PrefsHelper;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;

/**
 * The main screen: call history and settings as two tabs, and the five "new chat or call"
 * choices, each opening the picker for its reason. As the app shows it only once unlocked and
 * signed in, it opens the chat of a chat notification from there.
 */
public class MainActivity extends BaseActivity {

    /**
     * Reason strings handed to FabGeneralScreen, one per choice button.
     */
    public static final String FAB_CHAT = "fab_chat";
    public static final String FAB_AUDIO_CALL = "fab_audio_call";
    public static final String FAB_VIDEO_CALL = "fab_video_call";
    public static final String FAB_GROUP_AUDIO_CALL = "fab_group_audio_call";
    public static final String FAB_GROUP_VIDEO_CALL = "fab_group_video_call";

    @Override
    protected int getContentResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabs();
        initFabChoices();
        // Only on first creation; after a recreation the fragment manager restores the fragment
        // already in the container.
        if (savedInstanceState == null) {
            showTab(CallHistoryFragment.newInstance(), R.string.main_tab_calls);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a notification is handled both on first launch and when
        // returning to this screen.
        openNotifiedDialog();
    }

    /**
     * Opens, once, the dialog that ChatMessageReceiver saved with its last notification.
     */
    private void openNotifiedDialog() {
        PrefsHelper prefsHelper = PrefsHelper.getPrefsHelper();
        // The flag reads as false when it was never written.
        if (!(Boolean) prefsHelper.getPref(ChatNotificationHelper.PREF_PUSH_NEED_TO_OPEN_DIALOG, false)) {
            return;
        }
        // The flag is cleared before anything is opened, so later resumes do not reopen the same
        // chat.
        new ChatNotificationHelper(this).saveOpeningDialog(false);
        DataManager dataManager = DataManager.getInstance();
        Dialog dialog = dataManager.getDialogDataManager()
                .getByDialogId((String) prefsHelper.getPref(ChatNotificationHelper.PREF_PUSH_DIALOG_ID, null));
        // A private dialog also needs its opponent, looked up by the user id saved with the
        // notification. Any other type opens the group screen.
        if (Dialog.Type.PRIVATE.equals(dialog.getType())) {
            PrivateDialogActivity.start(this, dataManager.getUserDataManager()
                    .get((Integer) prefsHelper.getPref(ChatNotificationHelper.PREF_PUSH_USER_ID, 0)), dialog);
        } else {
            GroupDialogActivity.start(this, dialog);
        }
    }

    private void initTabs() {
        findViewById(R.id.tab_call_history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh fragment, even if that tab is already showing.
                showTab(CallHistoryFragment.newInstance(), R.string.main_tab_calls);
            }
        });
        findViewById(R.id.tab_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(SettingsActivity.newInstance(), R.string.main_tab_settings);
            }
        });
    }

    private void initFabChoices() {
        setFabChoice(R.id.fab_chat_button, FAB_CHAT);
        setFabChoice(R.id.fab_audio_call_button, FAB_AUDIO_CALL);
        setFabChoice(R.id.fab_video_call_button, FAB_VIDEO_CALL);
        setFabChoice(R.id.fab_group_audio_call_button, FAB_GROUP_AUDIO_CALL);
        setFabChoice(R.id.fab_group_video_call_button, FAB_GROUP_VIDEO_CALL);
    }

    private void setFabChoice(int buttonId, final String reason) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FabGeneralScreen.start(MainActivity.this, reason);
                // Applies the screen transition right after the picker is started.
                setEnterTransition();
            }
        });
    }

    private void showTab(Fragment fragment, int titleResId) {
        // replace rather than add, so the container holds one tab fragment at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(titleResId);
    }

    /**
     * While call logs are selected, back and up clear the selection instead of leaving.
     */
    @Override
    public void onBackPressed() {
        // The activity is left only when there was no selection to clear.
        if (!leaveCallLogSelection()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is always consumed here, even when nothing is selected, so it never leaves the
            // main screen.
            leaveCallLogSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean leaveCallLogSelection() {
        // Needs both the static flag and a live, attached fragment instance; if either is missing,
        // back falls through to the default.
        if (CallHistoryFragment.visibleDeleteButton && CallHistoryFragment.instance != null
                && CallHistoryFragment.instance.isAdded()) {
            CallHistoryFragment.instance.resetDataFromBackPressed();
            // The static flag is reset here, since the fragment's reset call does not clear it.
            CallHistoryFragment.visibleDeleteButton = false;
            return true;
        }
        return false;
    }
}
