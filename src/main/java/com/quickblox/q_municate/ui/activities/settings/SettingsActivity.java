/*
 * Builds the settings screen for the signed-in user as a fragment. It fills the name, status,
 * avatar with a blurred backdrop and an online badge from the session user, and wires controls for
 * push notifications, app lock, password change, feedback, invites and logout. onCreateView finds
 * the views, registers the logout result actions on the host activity and attaches the click and
 * push listeners. onResume then reloads the user data, the app-lock switch and the badge each time
 * the screen returns. Logout asks for confirmation, clears stored user data, removes this device's
 * push subscription and then starts the logout command, and the action registered as
 * logout_success_action opens the login screen.
 */
package com.quickblox.q_municate.ui.activities.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBSubscription;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.authorization.LoginActivity;
import com.quickblox.q_municate.ui.activities.authorization.PatternLockActivity;
import com.quickblox.q_municate.ui.activities.authorization.PinLockActivity;
import com.quickblox.q_municate.ui.activities.changepassword.ChangePasswordActivity;
import com.quickblox.q_municate.ui.activities.feedback.FeedbackActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.ui.activities.profile.ProfileActivity;
import com.quickblox.q_municate.ui.fragments.base.BaseFragment;
import com.quickblox.q_municate.ui.fragments.dialogs.base.TwoButtonsDialogFragment;
import com.quickblox.q_municate.ui.utils.FontUtils;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.ui.views.roundedimageview.RoundedImageView;
import com.quickblox.q_municate.utils.Consts;
import com.quickblox.q_municate.utils.helpers.AppUser;
import com.quickblox.q_municate.utils.transformation.BlurTransform;
import com.quickblox.q_municate_core.core.command.Command;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.LoginType;
import com.quickblox.q_municate_core.models.UserCustomData;
import com.quickblox.q_municate_core.qb.commands.rest.QBLogoutCompositeCommand;
import com.quickblox.q_municate_core.utils.ConnectivityUtils;
import com.quickblox.q_municate_core.utils.PrefsHelper;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_core.utils.Utils;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

public class SettingsActivity extends BaseFragment {
    public static final String TAG = SettingsActivity.class.getSimpleName();
    Typeface boldFont;
    TextView fullNameTextView;
    RelativeLayout changePasswordView;
    SwitchCompat pushNotificationSwitch;
    Typeface regularFont;
    /**
     * Plain text put into the share intent by the invite button.
     */
    String AppUrl = "https://play.google.com/store/apps/details?id=com.freetalkers";
    private SwitchCompat switchAppLock;
    private TextView editProfile;
    private LinearLayout profileButton;
    private TextView changePasswordButton;
    private TextView logoutButton;
    private TextView feedbackButton;
    private TextView invite_friends_button;
    private TextView versionView;
    /**
     * Local User model built from the session user by updateUIData and read by fillUI.
     */
    private User user;
    private TextView tvProfile;
    private RoundedImageView avatarImageview;
    private ImageView ivBackgroundImageView;
    private TextView tvStatus;
    private ImageView ivUserStatusView;
    private TextView tvFtId;
    private RelativeLayout rlProfileView;
    private RelativeLayout rlStatusView;
    private RelativeLayout rlAppLock;
    /**
     * Session user cached by setUserData on each onResume; the local variable in onCreateView is
     * separate from this field.
     */
    private QBUser qbUser;
    /**
     * Parsed by setUserData from qbUser's custom data string; it supplies the status text and the
     * avatar URL.
     */
    private UserCustomData userCustomData;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns an instance with no arguments; its title is set later in onCreate.
     */
    public static SettingsActivity newInstance() {
        return new SettingsActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching, because the container attaches the fragment's
        // view itself.
        View rootView = inflater.inflate(R.layout.activity_settings, container, false);

        initUI(rootView);

        // This local variable is used only to choose the password row's visibility. A user with a
        // Facebook id gets the row hidden, and any other user, including a missing session user,
        // gets it shown.
        QBUser qbUser = AppSession.getSession().getUser();
        // The local model is built and the logout actions are registered before initListeners
        // wires the logout button.
        updateUIData();
        addActions();

        if (qbUser != null && qbUser.getFacebookId() != null) {
            // FB user
            rootView.findViewById(R.id.change_password_view).setVisibility(View.GONE);
        } else {
            // QB registered user
            rootView.findViewById(R.id.change_password_view).setVisibility(View.VISIBLE);
        }

        versionView = (TextView) rootView.findViewById(R.id.version_textview);
        versionView.setText(R.string.stn_version);

        // Listeners attach after initUI has found every view they use; the app-lock switch is
        // wired separately in onResume.
        initListeners();

        return rootView;
    }

    private void initUI(View rootView) {
        // Both fonts are loaded once here and applied to the text controls below.
        regularFont = FontUtils.getRegularFont(getActivity());
        boldFont = FontUtils.getBoldFont(getActivity());

        pushNotificationSwitch = (SwitchCompat) rootView.findViewById(R.id.push_notification_switch);
        changePasswordButton = (TextView) rootView.findViewById(R.id.change_password_button);
        switchAppLock = (SwitchCompat) rootView.findViewById(R.id.app_lock_button);
        logoutButton = (TextView) rootView.findViewById(R.id.logout_button);
        versionView = (TextView) rootView.findViewById(R.id.version_textview);
        feedbackButton = (TextView) rootView.findViewById(R.id.give_feedback_button);
        tvProfile = (TextView) rootView.findViewById(R.id.full_name_edittext);
        invite_friends_button = (TextView) rootView.findViewById(R.id.invite_friends_button);
        tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        avatarImageview = (RoundedImageView) rootView.findViewById(R.id.avatar_imageview);
        ivBackgroundImageView = (ImageView) rootView.findViewById(R.id.iv_back_ground_image);
        rlProfileView = (RelativeLayout) rootView.findViewById(R.id.rl_profile_view);
        // Same view id as tvProfile, so both fields refer to one view; its clicks are handled
        // through tvProfile.
        editProfile = (TextView) rootView.findViewById(R.id.full_name_edittext);
        tvFtId = (TextView) rootView.findViewById(R.id.tv_ft_id);
        profileButton = (LinearLayout) rootView.findViewById(R.id.profile_view);
        rlStatusView = (RelativeLayout) rootView.findViewById(R.id.rl_status_view);
        rlAppLock = (RelativeLayout) rootView.findViewById(R.id.rl_app_lock);
        ivUserStatusView = (ImageView) rootView.findViewById(R.id.iv_user_status);

        logoutButton.setTypeface(regularFont);
        versionView.setTypeface(regularFont);
        invite_friends_button.setTypeface(regularFont);
        tvStatus.setTypeface(regularFont);
        pushNotificationSwitch.setTypeface(regularFont);
        feedbackButton.setTypeface(regularFont);
        changePasswordButton.setTypeface(regularFont);
        switchAppLock.setTypeface(regularFont);

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        setUserData();
        // The flag is stored as a string, and StringUtils.isStringBooleanTrue decides whether it
        // counts as on.
        String isApplock = AppUser.getUserData(getActivity(), "is_app_lock_on");
        // The switch is restored before this resume's listener is attached, so on the first resume
        // restoring it neither writes the flag nor opens the lock sheet.
        if (StringUtils.isStringBooleanTrue(isApplock)) {
            switchAppLock.setChecked(true);
        } else {
            switchAppLock.setChecked(false);
        }
        // Each resume replaces the previous listener. Checking stores "1" and opens the lock-type
        // sheet; unchecking stores "0".
        switchAppLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    AppUser.saveUserData(getActivity(),"1","is_app_lock_on");
                    showLockBottomSheet();
                }
                else{
                    AppUser.saveUserData(getActivity(),"0","is_app_lock_on");
                }
            }
        });

        // The online badge needs all three conditions: an existing session, a network and a
        // logged-in chat connection. If any one is missing, the offline badge is shown.
        if (AppSession.getSession().isSessionExist() && isNetworkAvailable() && QBChatService.getInstance().isLoggedIn()) {
            Log.e(TAG, "Session Exist :" + AppSession.getSession().isSessionExist());
            Log.e(TAG, "Is Network Available :" + isNetworkAvailable());
            Log.e(TAG, "Is Chat Service Connected :" + QBChatService.getInstance().isLoggedIn());
            ivUserStatusView.setImageResource(R.drawable.badge_online);
        } else {
            ivUserStatusView.setImageResource(R.drawable.badge_offline);
        }
    }

    public boolean isNetworkAvailable() {
        return ConnectivityUtils.isNetworkAvailable(getActivity());
    }

    private void setUserData() {
        // This switch already has its listener from initListeners. A change here calls
        // savePushNotification, which writes back the same value, and setChecked with an unchanged
        // value raises no further callback.
        pushNotificationSwitch.setChecked(App.getInstance().getAppSharedHelper().isEnablePushNotifications());
        qbUser = AppSession.getSession().getUser();
        // With no session user or an invalid full name nothing below runs, and the views keep
        // their earlier content.
        if (qbUser != null && StringUtils.isValid(qbUser.getFullName())) {
            userCustomData = Utils.customDataToObject(qbUser.getCustomData());
            tvProfile.setText(qbUser.getFullName());

            if (StringUtils.isValid(userCustomData.getStatus())) {
                tvStatus.setText(userCustomData.getStatus());
            } else {
                // The literal NONE is shown when the custom data has no valid status.
                tvStatus.setText("NONE");
            }
            // The ID line is built only when an ftId value is stored in AppUser data.
            String freeTalkerId = AppUser.getUserData(getActivity(), "ftId");
            if (StringUtils.isValid(freeTalkerId)) {
                String sirname = "";
                String name;
                // Splitting on runs of word characters leaves the separators, so "Ann Lee" gives
                // two pieces and a single word gives none. With two or more words the part after
                // the last space is the surname: "Ann Lee Roy" gives name "Ann Lee", surname
                // "Roy", and an ID of "FT" + id + "AR". A name with no space ("Mary-Jane") is
                // taken whole.
                if (qbUser.getFullName().split("\\w+").length > 1 && qbUser.getFullName().contains(" ")) {

                    sirname = qbUser.getFullName().substring(qbUser.getFullName().lastIndexOf(" ") + 1);
                    name = qbUser.getFullName().substring(0, qbUser.getFullName().lastIndexOf(' '));
                } else {
                    name = qbUser.getFullName();
                }
                char firstCharacter = 0;
                char lastCharacter = 0;

                if (StringUtils.isValid(name)) {
                    firstCharacter = name.charAt(0);
                }
                if (StringUtils.isValid(sirname)) {
                    lastCharacter = sirname.charAt(0);
                }
                tvFtId.setVisibility(View.VISIBLE);
                // The expression starts with a String, so each char is appended as a character
                // rather than added as a number; lastCharacter stays 0 when sirname is empty.
                tvFtId.setText("ID : FT" + freeTalkerId + firstCharacter + lastCharacter);
            } else {
                tvFtId.setVisibility(View.GONE);
            }
            // Universal Image Loader puts the avatar into the round view with the app's avatar
            // options. Picasso loads the same URL, blurred by BlurTransform, into the header
            // background.
            ImageLoader.getInstance().displayImage(userCustomData.getAvatar_url(), avatarImageview, Consts.UIL_USER_AVATAR_DISPLAY_OPTIONS);
            if (StringUtils.isValid(userCustomData.getAvatar_url())) {
                Picasso.with(getActivity())
                        .load(userCustomData.getAvatar_url())
                        .transform(new BlurTransform())
                        .placeholder(R.drawable.placeholer_preview_image).into(ivBackgroundImageView);
            } else {
                // Without an avatar URL the placeholder drawable itself is loaded into the
                // background view.
                Picasso.with(getActivity())
                        .load(R.drawable.placeholer_preview_image).into(ivBackgroundImageView);
            }
            // This block runs after the ID block and reuses tvFtId. A valid email replaces the ID
            // text, and without one the view is hidden, so this block sets the final text and
            // visibility.
            if (StringUtils.isValid(qbUser.getEmail())) {
                tvFtId.setText(qbUser.getEmail());
                tvFtId.setVisibility(View.VISIBLE);
            } else {
                tvFtId.setVisibility(View.GONE);
            }
        }
    }

    private void initListeners() {
        // The profile row, status row and name text all open the same profile screen.
        rlProfileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.start(baseActivity);
            }
        });
        rlStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.start(baseActivity);
            }
        });
        tvProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.start(baseActivity);
            }
        });

        // Attached in onCreateView, before onResume restores the switch from the shared helper.
        pushNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                savePushNotification(isChecked);
            }
        });

        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordActivity.start(baseActivity);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
            }
        });
        invite_friends_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text send intent carrying AppUrl; createChooser asks the user to pick
                // the target app each time.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, AppUrl);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }

    private void showLockBottomSheet() {
        // A two-column grid built from the lock menu resource. Only the PIN and pattern item ids
        // lead to a screen, and any other id falls through the switch with no effect.
        new BottomSheet.Builder(getActivity())
                .setTitle("Select type")
                .setSheet(R.menu.menu_bottom_sheet_lock)
                .grid()
                .setColumnCount(2)
                .setListener(new BottomSheetListener() {
                    @Override
                    public void onSheetShown(BottomSheet bottomSheet) {

                    }

                    @Override
                    public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem) {
                        int lockType = menuItem.getItemId();
                        switch (lockType) {
                            case R.id.action_pin:
                                openSetPinActivity();
                                break;
                            case R.id.action_pattern:
                                openSetPatternActivity();
                                break;
                        }
                    }

                    @Override
                    public void onSheetDismissed(BottomSheet bottomSheet, @BottomSheetListener.DismissEvent int dismissEvent) {
                        //if dismissed then off the button
                        AppUser.saveUserData(getActivity(), "0", "is_app_lock_on");
                    }
                })
                .show();
    }

    private void openSetPinActivity() {
        // The stored "password" value is emptied before the PIN screen opens; the pattern path
        // does not clear it.
        AppUser.saveUserData(getActivity(), "", "password");
        Intent intent = new Intent(getActivity(), PinLockActivity.class);
        // Both lock screens receive the same boolean extra set to true.
        intent.putExtra("fromProfileActivity", true);
        startActivity(intent);
    }

    private void openSetPatternActivity() {
        Intent intent = new Intent(getActivity(), PatternLockActivity.class);
        intent.putExtra("fromProfileActivity", true);
        startActivity(intent);
    }


    private void savePushNotification(boolean enable) {
        // Saves, then reads the value back so the switch shows what was stored; setting the same
        // state does not fire the listener again.
        App.getInstance().getAppSharedHelper().saveEnablePushNotifications(enable);
        pushNotificationSwitch.setChecked(App.getInstance().getAppSharedHelper().isEnablePushNotifications());
    }

    private boolean getPushNotifications() {
        return !(Boolean) PrefsHelper.getPrefsHelper().getPref("push_notifications", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // title is a field inherited from BaseFragment and is set once here from the string
        // resource.
        setHasOptionsMenu(true);

        title = getString(R.string.nvd_title_settings);
    }

    private void updateUIData() {
        // Converts the current session user into the local User model kept in the user field.
        user = UserFriendUtils.createLocalUser(AppSession.getSession().getUser());
    }

    private void logout() {
        // Logout is refused with a toast during an active call or without network; only when both
        // checks pass is the confirmation dialog shown.
        if (App.IS_CALL_ACTIVE) {
            Toast.makeText(getActivity(), getString(R.string.alert_logout_call_running), Toast.LENGTH_SHORT).show();
        } else if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), "Check your internet connection.", Toast.LENGTH_SHORT).show();
        } else {
            TwoButtonsDialogFragment.show(getFragmentManager(), R.string.dlg_logout, R.string.dlg_confirm, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    // Stored AppUser data is cleared and progress is shown first;
                    // removePushNotification then finishes by starting the logout command on every
                    // path.
                    AppUser.clearSharedPreference(getActivity());
                    baseActivity.showProgress();

                    removePushNotification();

                }

                @Override
                public void onNegative(MaterialDialog dialog) {
                    super.onNegative(dialog);
                    dialog.dismiss();
                }
            });
        }
    }

    private void removePushNotification() {
        // Fetches all push subscriptions asynchronously; even a failed lookup ends in the logout
        // command.
        QBPushNotifications.getSubscriptions().performAsync(new QBEntityCallback<ArrayList<QBSubscription>>() {
            @Override
            public void onSuccess(ArrayList<QBSubscription> qbSubscriptions, Bundle bundle) {
                Log.e(TAG, "Success Get Subscription :" + qbSubscriptions);
                // This phone's device id from TelephonyManager is compared with each
                // subscription's device id to find its entry.
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                final String deviceId = telephonyManager.getDeviceId();

                // nothing to unsubscribe, log out directly
                if (qbSubscriptions.isEmpty()) {
                    QBLogoutCompositeCommand.start(getActivity());
                }

                for (QBSubscription sub : qbSubscriptions) {
                    // Only a subscription whose device id equals this phone's device id is
                    // deleted. Every path in this callback starts the logout command exactly once:
                    // directly when the list is empty or no entry belongs to this device, or
                    // after the delete succeeds or fails.
                    if (sub.getDevice().getId().equals(deviceId)) {

                        // The delete runs asynchronously, and its success and error callbacks both
                        // start logout, so a failed delete does not block signing out.
                        QBPushNotifications.deleteSubscription(sub.getId()).performAsync(new QBEntityCallback<Void>() {
                            @Override
                            public void onSuccess(Void aVoid, Bundle bundle) {
                                Log.e(TAG, "Success Delete Subscription :");
                                QBLogoutCompositeCommand.start(getActivity());
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                Log.e(TAG, "Error Delete Subscription : " + e);
                                QBLogoutCompositeCommand.start(getActivity());
                            }

                        });
                        // break ends the loop once the delete is sent, so later entries are not
                        // checked and logout starts only from the delete callbacks.
                        break;
                    } else if (sub == qbSubscriptions.get(qbSubscriptions.size() - 1)) {
                        QBLogoutCompositeCommand.start(getActivity());
                    }
                }

            }

            @Override
            public void onError(QBResponseException e) {
                // A failed lookup still logs out, and any subscription for this device stays
                // registered.
                QBLogoutCompositeCommand.start(getActivity());
                Log.e(TAG, "Error Get Subscription : " + e);

            }
        });
    }

    private void fillUI() {
        changePasswordView.setVisibility(LoginType.FACEBOOK.equals(AppSession.getSession().getLoginType()) ? View.GONE : View.VISIBLE);
        fullNameTextView.setText(user.getFullName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the two actions added in onCreateView so the host activity no longer routes
        // logout results to this fragment.
        removeActions();
    }

    private void addActions() {
        // Registered under the same string keys that removeActions uses; failAction comes from the
        // base class.
        baseActivity.addAction("logout_success_action", new LogoutSuccessAction());
        baseActivity.addAction("logout_fail_action", failAction);

        // Called after the actions are added, as removeActions does after removing them, so the
        // host's broadcast list matches the current actions.
        baseActivity.updateBroadcastActionList();
    }

    private void removeActions() {
        baseActivity.removeAction("logout_success_action");
        baseActivity.removeAction("logout_fail_action");

        baseActivity.updateBroadcastActionList();
    }

    public static class UserStatusChangeListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private class LogoutSuccessAction implements Command {
        @Override
        public void execute(Bundle bundle) {
            // Opens the login screen and finishes the host activity, so Back does not return to
            // the signed-out screen.
            LoginActivity.start(baseActivity);
            baseActivity.finish();
        }
    }
}
