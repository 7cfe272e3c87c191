/*
 * Shows saved call-log rows from a cursor as list items with a name, date, call-type icon and
 * either an avatar or a coloured letter icon. Each row's opponent ids are stored as a
 * comma-separated string; the first id chooses the displayed person, and all of them are used when
 * redialling. A long press starts a multi-selection kept in selectedCallLogs, and later taps
 * toggle rows in and out of it, with notifyDataSetChanged rebinding every row to repaint it.
 * Tapping the call icon either opens a group flow or starts CallActivity and saves a fresh "dial"
 * log. The empty protected methods are hooks a subclass can override.
 */
package com.quickblox.q_municate.ui.activities.callhistory;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.quickblox.chat.QBChatService;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseCursorAdapter;
import com.quickblox.q_municate.ui.activities.call.CallActivity;
import com.quickblox.q_municate.ui.activities.views.RoundedImageView;
import com.quickblox.q_municate.ui.utils.FontUtils;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.q_municate_db.models.Friend;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
import static com.quickblox.videochat.webrtc.QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO;

public class CallHistoryAdapter extends BaseCursorAdapter {
    /**
     * Kept as an Activity, not just a Context, because CallActivity.start needs it when
     * redialling.
     */
    private Activity activity;
    /**
     * Palette for letter icons, loaded once from R.array.colors.
     */
    private int[] mMaterialColors;
    private DataManager dataManager;
    /**
     * Shared across all adapters; a new colour is drawn on every bind, so a letter icon's colour
     * can change whenever rows are rebound.
     */
    private static final Random RANDOM = new Random();
    private int selectedMessageColor;
    private int unSelectedMessageColor;
    /**
     * Rows picked for deletion. An empty list means selection mode is off: long presses act only
     * while it is empty, and taps toggle only while it is not.
     */
    private ArrayList<CallLogs> selectedCallLogs = new ArrayList<>();


    public CallHistoryAdapter(Activity context, Cursor cursor) {
        super(context, cursor, true);
        activity = context;

        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        dataManager = DataManager.getInstance();
        // Highlight for selected rows; the transparent colour below restores unselected ones.
        selectedMessageColor = ContextCompat.getColor(context, R.color.selected_message_color);
        unSelectedMessageColor = ContextCompat.getColor(context, android.R.color.transparent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With a null parent, the layout root's own layout parameters are not applied.
        View view = layoutInflater.inflate(R.layout.list_item_call_history, null);
        ViewHolder holder = new ViewHolder();
        holder.avatarImageView = (RoundedImageView) view.findViewById(R.id.avatar_imageview);
        holder.nameTextView = (TextView) view.findViewById(R.id.name_textview);
        holder.call_date = (TextView) view.findViewById(R.id.last_message_textview);
        holder.audio_call = (ImageView) view.findViewById(R.id.action_audio_call);
        holder.rlMain = (RelativeLayout) view.findViewById(R.id.rl_main);
        holder.tvProfilepic = (MaterialLetterIcon) view.findViewById(R.id.tv_profile_pic);
        holder.viewSeparator = view.findViewById(R.id.view_separator);

        // Stored on the view so bindView can reuse the looked-up children when the row is
        // recycled.
        view.setTag(holder);

        Typeface fontRegular = FontUtils.getRegularFont(context);
        FontUtils.getBoldFont(context);
        holder.nameTextView.setTypeface(fontRegular);
        holder.call_date.setTypeface(fontRegular);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder) view.getTag();
        final CallLogs callLog = DataManager.getCallHistoryFromCursor(cursor);
        // First opponent id, e.g. "12,34" gives 12; it decides the name and avatar and is the one
        // checked as a friend before redialling.
        int occupantId = Integer.parseInt(callLog.getOppenentId().split(",")[0]);
        Log.e("history occup adapter", "" + occupantId);
        try {
            holder.rlMain.setVisibility(View.VISIBLE);
            // Every opponent, in stored order; ids with no stored user get a placeholder from
            // getOccupantById, so the list size always matches the id count.
            List<String> items = Arrays.asList(callLog.getOppenentId().split(","));
            User opponent = getOccupantById(occupantId);
            ArrayList<User> user_data = new ArrayList<User>();
            for (int i = 0; i < items.size(); i++) {
                user_data.add(getOccupantById(Integer.parseInt(items.get(i))));
            }

            // A non-empty caller name marks a group entry and is shown instead of the first
            // opponent's name.
            if (StringUtils.isValid(callLog.getCallerName())) {
                holder.nameTextView.setText(callLog.getCallerName());
            } else {
                holder.nameTextView.setText(opponent.getFullName());
            }
            holder.call_date.setText(callLog.getDate());
            // Only the first long press enters selection mode. Returning false later leaves the
            // event unconsumed, so the platform also delivers the click, which then toggles the
            // row.
            holder.rlMain.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (selectedCallLogs.size() == 0) {
                        selectedCallLogs.add(callLog);
                        callLog.setIsSelected(true);
                        notifyDataSetChanged();
                        visibleDeleteButton(selectedCallLogs);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            // Outside selection mode a tap does nothing to the selection, but the hook is still
            // told the current list, so it also learns when the last row is deselected.
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedCallLogs.size() > 0) {
                        if (selectedCallLogs.contains(callLog)) {
                            selectedCallLogs.remove(callLog);
                            callLog.setIsSelected(false);
                        } else {
                            callLog.setIsSelected(true);
                            selectedCallLogs.add(callLog);
                        }
                        // Rebinds every visible row so the colouring block below reflects the new
                        // selection.
                        notifyDataSetChanged();
                    }
                    visibleDeleteButton(selectedCallLogs);
                }
            });

            // Recycled views keep earlier state, so every branch sets both the background and the
            // separator.
            if (selectedCallLogs.size() > 0) {
                if (selectedCallLogs.contains(callLog)) {
                    holder.rlMain.setBackgroundColor(selectedMessageColor);
                    holder.viewSeparator.setVisibility(View.GONE);
                } else {
                    holder.rlMain.setBackgroundColor(unSelectedMessageColor);
                    holder.viewSeparator.setVisibility(View.VISIBLE);
                }
            } else {
                holder.rlMain.setBackgroundColor(unSelectedMessageColor);
                holder.viewSeparator.setVisibility(View.VISIBLE);
            }

            // Group entries always use a letter icon; single entries use the avatar only when a
            // URL is present, otherwise a letter icon from the full name.
            if (StringUtils.isValid(callLog.getCallerName())) {
                holder.avatarImageView.setVisibility(View.INVISIBLE);
                holder.tvProfilepic.setVisibility(View.VISIBLE);
                holder.tvProfilepic.setLetter(callLog.getCallerName());
                holder.tvProfilepic.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
            } else {
                if (StringUtils.isValid(getAvatarUrlForFriend(opponent))) {
                    holder.avatarImageView.setVisibility(View.VISIBLE);
                    holder.tvProfilepic.setVisibility(View.INVISIBLE);
                    displayAvatarImage(getAvatarUrlForFriend(opponent), holder.avatarImageView);
                } else {
                    holder.avatarImageView.setVisibility(View.INVISIBLE);
                    holder.tvProfilepic.setVisibility(View.VISIBLE);
                    holder.tvProfilepic.setLetter(opponent.getFullName());
                    holder.tvProfilepic.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
                }
            }

            // Type and status must match these exact strings; any other combination sets no
            // background, so a recycled view keeps its previous icon.
            if (callLog.getCallType().equals("video call")) {
                if (callLog.getCallStatus().equals("dial")) {
                    holder.audio_call.setBackgroundResource(R.drawable.video_outgoing);
                } else if (callLog.getCallStatus().equals("miss")) {
                    holder.audio_call.setBackgroundResource(R.drawable.video_missed);
                } else if (callLog.getCallStatus().equals("receive")) {
                    holder.audio_call.setBackgroundResource(R.drawable.video_incoming);
                }
            } else if (callLog.getCallType().equals("audio call")) {
                if (callLog.getCallStatus().equals("dial")) {
                    holder.audio_call.setBackgroundResource(R.drawable.outgoing);
                } else if (callLog.getCallStatus().equals("miss")) {
                    holder.audio_call.setBackgroundResource(R.drawable.missed);
                } else if (callLog.getCallStatus().equals("receive")) {
                    holder.audio_call.setBackgroundResource(R.drawable.incoming);
                }
            } else if (callLog.getCallType().equals("group audio call")) {
                if (callLog.getCallStatus().equals("dial")) {
                    holder.audio_call.setBackgroundResource(R.drawable.audio_group_outgoing);
                } else if (callLog.getCallStatus().equals("miss")) {
                    holder.audio_call.setBackgroundResource(R.drawable.audio_group_missed);
                } else if (callLog.getCallStatus().equals("receive")) {
                    holder.audio_call.setBackgroundResource(R.drawable.audio_group_incoming);
                }
            } else if (callLog.getCallType().equals("group video call")) {
                if (callLog.getCallStatus().equals("dial")) {
                    holder.audio_call.setBackgroundResource(R.drawable.video_group_outgoing);
                } else if (callLog.getCallStatus().equals("miss")) {
                    holder.audio_call.setBackgroundResource(R.drawable.video_group_missed);
                } else if (callLog.getCallStatus().equals("receive")) {
                    holder.audio_call.setBackgroundResource(R.drawable.video_group_incoming);
                }
            }
            holder.audio_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group entries are handed to the hook. isVideoCall stays true for every type
                    // except exactly "group audio call", so "group video call" or an unknown type
                    // opens as video.
                    if (StringUtils.isValid(callLog.getCallerName())) {
                        boolean isVideoCall = true;
                        if (callLog.getCallType().equals("group audio call")) {
                            isVideoCall = false;
                        }

                        startGroupFriendActivity(callLog.getGroupDialogId(), isVideoCall);
                    } else {
                        // The default hook returns false, so without an override this branch
                        // always shows the toast.
                        if (!isMakeCall()) {
                            ToastUtils.longToast(R.string.call_logs_connection_not_set);
                            return;
                        }
                        // Formatted in the device's default locale and stored as text in the new
                        // log.
                        String time = DateFormat.getDateTimeInstance().format(new Date());
                        Friend friend = DataManager.getInstance().getFriendDataManager().getByUserId(occupantId);
                        Log.e("Friend", "" + friend);
                        // Checked in order: an active call blocks everything, then the first
                        // opponent must be a stored friend.
                        if (App.IS_CALL_ACTIVE) {
                            ToastUtils.longToast(R.string.call_already_running);
                        } else if (friend == null) {
                            Toast.makeText(context, "User is not your friend", Toast.LENGTH_SHORT).show();
                        } else {
                            // The new log records only the first opponent id, although callToUser
                            // receives every opponent.
                            CallLogs history = new CallLogs();
                            history.setUserId(String.valueOf(AppSession.getSession().getUser().getId()));
                            history.setOppenentId(String.valueOf(occupantId));
                            history.setOpponent_ic_url(getAvatarUrlForFriend(opponent));
                            history.setDate(time);
                            history.setCallType(callLog.getCallType());
                            history.setCallStatus("dial");
                            Log.d("history call date", history.getDate() + " and " + history.getOppenentId() + " and " + history.getOpponent_ic_url() + " and " + history.getUserId());
                            // A type of "audio call" in any letter case starts an audio call. Any
                            // other non-empty type starts video and is saved as "video call". An
                            // empty type starts audio but keeps the original type in the log.
                            if (StringUtils.isValid(callLog.getCallType())) {
                                if (callLog.getCallType().equalsIgnoreCase("audio call")) {
                                    history.setCallType("audio call");
                                    callToUser(user_data, QB_CONFERENCE_TYPE_AUDIO);
                                } else {
                                    history.setCallType("video call");
                                    callToUser(user_data, QB_CONFERENCE_TYPE_VIDEO);
                                }
                            } else {
                                callToUser(user_data, QB_CONFERENCE_TYPE_AUDIO);
                            }
                            // Saved after the call is started, whether or not callToUser actually
                            // launched CallActivity.
                            DataManager.saveCallLogs(context, history);
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while binding hides the whole row instead of showing partial data.
            holder.rlMain.setVisibility(View.GONE);
            Log.e("Exception", "" + e);
        }

        Log.d("dial adapter", "" + callLog.getCallStatus());
    }

    /**
     * Hook for showing or hiding a delete control; it receives the live selection list, not a
     * copy.
     */
    protected void visibleDeleteButton(ArrayList<CallLogs> selectedCallLogs) {

    }

    /**
     * Hook deciding whether one-to-one redialling is allowed.
     */
    protected boolean isMakeCall() {
        return false;
    }

    /**
     * Hook for redialling a group entry by its dialog id.
     */
    protected void startGroupFriendActivity(String groupId, boolean isVideoCall) {

    }

    /**
     * Skips the signed-in user, e.g. users [me, 12, 34] become QBUsers for 12 and 34, so the
     * caller is never among the callees.
     */
    private void callToUser(List<User> users, QBRTCTypes.QBConferenceType type) {
        List<QBUser> qbUsers = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {

            // Converts each stored user other than the current one into a QBUser for the call.
            if (users.get(i).getUserId() != AppSession.getSession().getUser().getId().intValue()) {
                qbUsers.add(UserFriendUtils.createQbUser(users.get(i)));
            }
        }
        // The call is started once, with all of them, while logged into chat
        if (!qbUsers.isEmpty() && QBChatService.getInstance().isLoggedIn()) {
            // Offline notification is sent before the call screen opens. When the list is empty or
            // chat is not logged in, nothing happens and no message is shown.
            notifyFriendOnCall(qbUsers);
            CallActivity.start(activity, qbUsers, type, null);
        }
    }

    /**
     * Hook for alerting callees who are offline.
     */
    protected void sendNotificationToTheOfflineUser(List<QBUser> qbUsers) {

    }

    private void notifyFriendOnCall(final List<QBUser> qbUsers) {
        sendNotificationToTheOfflineUser(qbUsers);
    }


    /**
     * Drops all selections once rows are deleted; the rebind then paints every row unselected and
     * turns selection mode off.
     */
    public void resetDataAfterDelete() {
        selectedCallLogs.clear();
        selectedCallLogs = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so bindView avoids repeated findViewById calls.
     */
    private static class ViewHolder {
        public RoundedImageView avatarImageView;
        public TextView nameTextView;
        public TextView call_date;
        public ImageView audio_call;
        public RelativeLayout rlMain;
        public MaterialLetterIcon tvProfilepic;
        public View viewSeparator;
    }

    /**
     * Looks up one id in the local user store. An unknown id yields a new unsaved User whose full
     * name is the id itself, e.g. 57 gives "57", so callers never receive null.
     */
    public User getOccupantById(int occupantId) {
        List<Integer> occupantIds = new ArrayList<>();
        occupantIds.add(occupantId);
        List<User> users = dataManager.getUserDataManager().getAllByIds(occupantIds);
        User user = users.isEmpty() ? null : users.get(0);

        if (user == null) {
            user = new User();
            user.setUserId(occupantId);
            user.setFullName(occupantId + "");
        }
        return user;
    }
}
