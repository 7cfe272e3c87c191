package com.quickblox.q_municate.ui.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;

/**
 * The main screen: call history and settings as two tabs, and the five "new chat or call"
 * choices, each opening the picker for its reason.
 */
public class MainActivity extends BaseActivity {

    public static final String FAB_CHAT = "fab_chat";
    public static final String FAB_AUDIO_CALL = "fab_audio_call";
    public static final String FAB_VIDEO_CALL = "fab_video_call";
    public static final String FAB_GROUP_AUDIO_CALL = "fab_group_audio_call";
    public static final String FAB_GROUP_VIDEO_CALL = "fab_group_video_call";

    // named until the screens they belong to compile
    private static final String CALL_HISTORY_FRAGMENT = "com.quickblox.q_municate.ui.activities.callhistory.CallHistoryFragment";
    private static final String SETTINGS_FRAGMENT = "com.quickblox.q_municate.ui.activities.settings.SettingsActivity";
    private static final String FAB_GENERAL_SCREEN = "com.quickblox.q_municate.ui.activities.fabscreens.FabGeneralScreen";

    @Override
    protected int getContentResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabs();
        initFabChoices();
        if (savedInstanceState == null) {
            showTab(CALL_HISTORY_FRAGMENT, R.string.main_tab_calls);
        }
    }

    private void initTabs() {
        findViewById(R.id.tab_call_history_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(CALL_HISTORY_FRAGMENT, R.string.main_tab_calls);
            }
        });
        findViewById(R.id.tab_settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(SETTINGS_FRAGMENT, R.string.main_tab_settings);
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
                startActivity(new Intent().setClassName(MainActivity.this, FAB_GENERAL_SCREEN).putExtra("reason", reason));
                setEnterTransition();
            }
        });
    }

    private void showTab(String fragmentClassName, int titleResId) {
        Fragment fragment = Fragment.instantiate(this, fragmentClassName);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportActionBar().setTitle(titleResId);
    }
}
