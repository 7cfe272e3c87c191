/*
 * Checks MainActivity's tabs and floating buttons: the container starts with the call history
 * fragment, the settings tab swaps in SettingsActivity, and each of the five buttons starts
 * FabGeneralScreen with its matching reason string.
 */
package com.quickblox.q_municate.ui.activities.main;

import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.idle;
import static com.quickblox.q_municate.ui.activities.chats.ChatTestData.signInAlice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.callhistory.CallHistoryFragment;
import com.quickblox.q_municate.ui.activities.fabscreens.FabGeneralScreen;
import com.quickblox.q_municate.ui.activities.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsCallHistoryAndSettingsAndOpensThePickerForEachChoice() throws Exception {
        signInAlice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CallHistoryFragment);
        main.findViewById(R.id.tab_settings_button).performClick();
        // The fragment swap runs as a posted transaction, so the container is read only after the
        // looper drains.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsActivity);

        int[] buttons = {R.id.fab_chat_button, R.id.fab_audio_call_button, R.id.fab_video_call_button,
                R.id.fab_group_audio_call_button, R.id.fab_group_video_call_button};
        String[] reasons = {MainActivity.FAB_CHAT, MainActivity.FAB_AUDIO_CALL, MainActivity.FAB_VIDEO_CALL,
                MainActivity.FAB_GROUP_AUDIO_CALL, MainActivity.FAB_GROUP_VIDEO_CALL};
        // buttons and reasons pair by index; getNextStartedActivity consumes each intent, so every
        // iteration sees only the one its own click started.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent picker = shadowOf(main).getNextStartedActivity();
            assertEquals(FabGeneralScreen.class.getName(), picker.getComponent().getClassName());
            assertEquals(reasons[i], picker.getStringExtra("reason"));
        }
    }
}
