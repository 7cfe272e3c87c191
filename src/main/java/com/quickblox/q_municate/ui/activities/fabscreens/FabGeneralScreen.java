/*
 * Shows the user's stored dialogs, filtered by the reason the screen was launched with, and turns
 * a tap on one into a private chat, a one-to-one audio or video call, or a group call screen.
 * onCreate reads the reason extra and fills dialogToDisplay with either private or group dialogs
 * from the sorted dialog list. It then sets the title and empty-list text and hands the list to an
 * adapter whose click hook calls onItemClickOperation. A one-to-one call first checks that no call
 * is active and that chat is ready. It then writes a call log entry, calls notifyFriendOnCall and
 * opens CallActivity.
 */
package com.quickblox.q_municate.ui.activities.fabscreens;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogFriendActivity;
import com.quickblox.q_municate.ui.activities.chats.PrivateDialogActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.ui.utils.TypeFaceSpan;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen opened from the FAB. Depending on the reason it was started with, it lists either
 * private or group dialogs to pick one for a chat or a call.
 */
public class FabGeneralScreen extends BaseActivity {
    public static final String TAG = FabGeneralScreen.class.getSimpleName();
    @Bind(R.id.empty_list_textview)
    TextView emptyListTextview;
    @Bind(R.id.tl_forward)
    Toolbar tlForward;
    @Bind(R.id.rv_forward)
    RecyclerView rvForward;
    @Bind(R.id.activity_fab_general_screen)
    RelativeLayout activityFabGeneralScreen;
    /**
     * Every dialog from the database, in the order getAllSorted returns; onCreate filters it into
     * dialogToDisplay.
     */
    private List<Dialog> dialogs;
    private FabGeneralScreenAdapter mGeneralScreenAdapter;
    /**
     * Launch reason from the "reason" extra, compared case-insensitively against the MainActivity
     * FAB constants in both onCreate and the click handler. A value matching none of them sets no
     * title, shows an empty list with no empty-list text, and makes taps do nothing.
     */
    private String reason;
    private ActionBar actionBar;
    private DataManager dataManager;
    private QBUser qbUser;
    /**
     * Rows actually shown; filled once in onCreate and handed to the adapter, which keeps this
     * same list object.
     */
    ArrayList<Dialog> dialogToDisplay;

    @Override
    protected int getContentResId() {
        return R.layout.activity_fab_general_screen;
    }

    /**
     * Puts the reason under the "reason" key that onCreate reads back; only the five MainActivity
     * FAB constants select a list.
     */
    public static void start(Context context, String reason) {
        Intent intent = new Intent(context, FabGeneralScreen.class);
        intent.putExtra("reason", reason);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fab_general_screen);
        // Binding must come after setContentView, because the fields are looked up in the layout
        // it inflates.
        ButterKnife.bind(this);
        reason = getIntent().getStringExtra("reason");
        // setActionBar reads getSupportActionBar, so the toolbar has to be installed first, and
        // setActionBarTitleManually below does nothing until setActionBar has stored actionBar.
        setSupportActionBar(tlForward);
        setActionBar();
        qbUser = AppSession.getSession().getUser();
        dataManager = DataManager.getInstance();
        // Loaded before the branches below filter it; each branch appends to dialogToDisplay,
        // which starts empty.
        dialogs = dataManager.getDialogDataManager().getAllSorted();
        dialogToDisplay=new ArrayList<>();
        // Chat and both one-to-one call reasons keep only PRIVATE dialogs, and the two group call
        // reasons keep only GROUP dialogs. For example, three private and two group dialogs give
        // three rows for FAB_AUDIO_CALL and two rows for FAB_GROUP_VIDEO_CALL.
        if (StringUtils.equalsIgnoreCase(MainActivity.FAB_CHAT, reason)) {
            setActionBarTitleManually("Chat");
            setUIAsPrivate();
        } else if (StringUtils.equalsIgnoreCase(MainActivity.FAB_AUDIO_CALL, reason)) {
            setActionBarTitleManually("Select User For Audio Call");
            setUIAsPrivate();
        } else if (StringUtils.equalsIgnoreCase(MainActivity.FAB_VIDEO_CALL, reason)) {
            setActionBarTitleManually("Select User For Video Call");
            setUIAsPrivate();
        }
        else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_GROUP_AUDIO_CALL,reason)){
            setActionBarTitleManually("Select Group For Audio Call");
            setUiAsGroup();
        }else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_GROUP_VIDEO_CALL,reason)){
            setActionBarTitleManually("Select Group For Video Call");
            setUiAsGroup();
        }
        // The empty-list message is chosen by the same reason; when there is at least one row the
        // message is hidden.
        if(dialogToDisplay.size()==0){
            emptyListTextview.setVisibility(View.VISIBLE);
            if(StringUtils.equalsIgnoreCase(MainActivity.FAB_CHAT,reason)){
                emptyListTextview.setText("No contacts founds for chat");
            }else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_AUDIO_CALL,reason)){
                emptyListTextview.setText("No contacts founds for audio call");
            }else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_VIDEO_CALL,reason)){
                emptyListTextview.setText("No contacts founds for video call");
            }else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_GROUP_AUDIO_CALL,reason)){
                emptyListTextview.setText("No groups founds for audio call");
            }else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_GROUP_VIDEO_CALL,reason)){
                emptyListTextview.setText("No groups founds for video call");

            }
        }
        else{
            emptyListTextview.setVisibility(View.GONE);
        }
        // The adapter is attached even when the list is empty, so the RecyclerView always has one.
        setAdapter(dialogToDisplay);
    }

    /**
     * Shows the up arrow tinted white: SRC_ATOP keeps the drawable's shape but paints it in the
     * filter colour.
     */
    private void setActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDefaultDisplayHomeAsUpEnabled(true);
        final int whiteColor = ContextCompat.getColor(this, R.color.white);
        Drawable upArrow = getResources().getDrawable(R.drawable.back_button);
        upArrow.setColorFilter(whiteColor, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
    }

    /**
     * Appends, in getAllSorted order, each dialog whose type is PRIVATE. equals is called on
     * getType(), so every dialog needs a non-null type.
     */
    private void setUIAsPrivate() {
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i).getType().equals(Dialog.Type.PRIVATE)) {
                dialogToDisplay.add(dialogs.get(i));
            }
        }
    }

    /**
     * Same walk as setUIAsPrivate, keeping GROUP dialogs instead.
     */
    private void setUiAsGroup(){
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i).getType().equals(Dialog.Type.GROUP)) {
                dialogToDisplay.add(dialogs.get(i));
            }
        }
    }

    /**
     * The anonymous subclass replaces the adapter's empty click hook, so a row tap runs the base
     * hook and then onItemClickOperation with the tapped dialog.
     */
    private void setAdapter(ArrayList<Dialog> dialogList) {
        mGeneralScreenAdapter = new FabGeneralScreenAdapter(this, dialogList, dataManager) {
            @Override
            protected void onClickItem(Dialog dialog, int position) {
                super.onClickItem(dialog, position);
                onItemClickOperation(dialog);
                Log.e(TAG, "On Click Item : " + dialog);
            }

        };
        rvForward.setAdapter(mGeneralScreenAdapter);
        rvForward.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * For the three private reasons, the opponent is found by loading the dialog's occupants and
     * picking the one that is not the local user built from qbUser. The two group reasons only
     * pass the dialog id to GroupDialogFriendActivity, with false for the audio reason and true
     * for the video reason.
     */
    private void onItemClickOperation(Dialog dialog) {
        if (StringUtils.equalsIgnoreCase(MainActivity.FAB_CHAT, reason)) {
            List<DialogOccupant> opponentList = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
            User opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(qbUser), opponentList);
            // Chat opens PrivateDialogActivity with the dialog looked up by the opponent's user
            // id, not the tapped dialog object. If no occupant is found, or it has no dialog, the
            // tap does nothing.
            DialogOccupant dialogOccupant = dataManager.getDialogOccupantDataManager().getDialogOccupantForPrivateChat(opponent.getUserId());
            if (dialogOccupant != null && dialogOccupant.getDialog() != null) {
                PrivateDialogActivity.start(this, opponent, dialogOccupant.getDialog());
            }
        }
        else if (StringUtils.equalsIgnoreCase(MainActivity.FAB_AUDIO_CALL, reason)){
            List<DialogOccupant> opponentList = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
            User opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(qbUser), opponentList);
            callToUser(opponent, QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO);
        }
        else if (StringUtils.equalsIgnoreCase(MainActivity.FAB_VIDEO_CALL, reason)) {
            List<DialogOccupant> opponentList = dataManager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
            User opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(qbUser), opponentList);
            callToUser(opponent, QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        }
        else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_GROUP_AUDIO_CALL,reason)){
            GroupDialogFriendActivity.start(this, dialog.getDialogId(), false);
            setEnterTransition();
        }else if(StringUtils.equalsIgnoreCase(MainActivity.FAB_GROUP_VIDEO_CALL,reason)){
            GroupDialogFriendActivity.start(this, dialog.getDialogId(), true);
            setEnterTransition();
        }
    }

    /**
     * The order matters: an active call, or chat not yet initialised with the user logged in,
     * shows a toast and returns before anything is logged or sent. Otherwise a one-element list
     * holding the opponent converted to a QBUser is used for the log, the notification and
     * CallActivity.
     */
    private void callToUser(User user, QBRTCTypes.QBConferenceType qbConferenceType) {
        if (App.IS_CALL_ACTIVE) {
            ToastUtils.longToast(R.string.call_already_running);
        } else {
            if (!isChatInitializedAndUserLoggedIn()) {
                ToastUtils.longToast(R.string.call_chat_service_is_initializing);
                return;
            }

            List<QBUser> usersToCallForCurrentWindow = new ArrayList<>(1);
            usersToCallForCurrentWindow.add(UserFriendUtils.createQbUser(user));
            saveCallLogs(usersToCallForCurrentWindow,qbConferenceType);
            notifyFriendOnCall(usersToCallForCurrentWindow);
            CallActivity.start(FabGeneralScreen.this, usersToCallForCurrentWindow, qbConferenceType, null);
        }
    }

    /**
     * Records a dialled call from the session user to the first user in the list, so the list must
     * not be empty. The type is "audio call" for the audio conference type and "video call" for
     * any other type.
     */
    private void saveCallLogs(List<QBUser> users,QBRTCTypes.QBConferenceType qbConferenceType) {
        CallLogs callLogs = new CallLogs();
        callLogs.setUserId(String.valueOf(AppSession.getSession().getUser().getId()));
        callLogs.setOppenentId(String.valueOf(users.get(0).getId()));
        callLogs.setCallStatus("dial");
        String type;
        if(qbConferenceType.equals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO))
        {
            type = "audio call"; }
        else
        {
            type = "video call";
        }
        callLogs.setCallType(type);
        // The date is stored as text in the default locale's date-time format, so its shape
        // depends on the device's locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        String date = dateFormat.format(new Date());
        Log.d("date ", ""+date);
        callLogs.setDate(date);
        CallLogs savedCallLogs = DataManager.saveCallLogs(this,callLogs);
        Log.e("history friend call", ""+savedCallLogs);

    }

    /**
     * Does nothing until setActionBar has stored actionBar. A title that fails StringUtils.isValid
     * leaves spannableTitle null, and the title is then cleared.
     */
    private void setActionBarTitleManually(String titleNew) {
        if (actionBar != null) {
            SpannableString spannableTitle = null;

            if (StringUtils.isValid(titleNew)) {
                spannableTitle = new SpannableString(titleNew);
                // The bold typeface span covers the whole title, from index 0 to its length, with
                // exclusive bounds.
                spannableTitle.setSpan(new TypeFaceSpan(FabGeneralScreen.this, getString(R.string.font_bold_font)), 0, spannableTitle.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (actionBar == null) {
                throw new IllegalStateException("mActionBar should be set before calling the method");
            }

            if (title != null) {
                actionBar.setTitle(spannableTitle);
            } else {
                actionBar.setTitle(null);
            }
            actionBar.setTitle(spannableTitle);
        }
    }

}
