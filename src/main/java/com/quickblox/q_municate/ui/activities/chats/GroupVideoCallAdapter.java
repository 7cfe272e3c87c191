/*
 * Binds users to list rows showing avatar, name, online status and a selection checkbox, and keeps
 * the checked users in a list that callers read through getSelectedUserArrayList. Ticking a row is
 * undone with a toast unless the user is the session user, has a friend record or has a user
 * request record. Online state comes from the friend-list helper passed to setFriendListHelper,
 * which redraws all rows. Until then every user except the session user shows as offline with the
 * checkbox hidden. lastCheckedUserId is static, so it is shared by every instance.
 */
package com.quickblox.q_municate.ui.activities.chats;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.views.RoundedImageView;
import com.quickblox.q_municate.ui.adapters.base.BaseListAdapter;
import com.quickblox.q_municate.ui.utils.FontUtils;
import com.quickblox.q_municate.utils.DateUtils;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate.utils.listeners.UserOperationListener;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.qb.helpers.QBFriendListHelper;
import com.quickblox.q_municate_core.utils.OnlineStatusUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class GroupVideoCallAdapter extends BaseListAdapter<User> {

    private Typeface regularFont;

    private Typeface boldFont;
    private QBFriendListHelper qbFriendListHelper;
    private UserOperationListener userOperationListener;
    /**
     * Selection outlives row recycling: getView rebuilds each checkbox from this list, and
     * contains and remove match entries through User's equals.
     */
    private ArrayList<User> selectedUserArrayList = new ArrayList<>();
    // Id of the most recently checked user, 0 when it was unchecked again
    public static int lastCheckedUserId;

    public GroupVideoCallAdapter(BaseActivity baseActivity, UserOperationListener userOperationListener, List<User> objectsList) {
        super(baseActivity, objectsList);
        this.userOperationListener = userOperationListener;
        this.regularFont = FontUtils.getRegularFont(baseActivity);
        this.boldFont = FontUtils.getBoldFont(baseActivity);
    }

    public ArrayList<User> getSelectedUserArrayList() {
        return selectedUserArrayList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        final User user = getItem(position);

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.group_video_call_adapter, null);
            viewHolder = new ViewHolder();

            viewHolder.avatarImageView = (RoundedImageView) convertView.findViewById(R.id.avatar_imageview);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name_textview);
            viewHolder.onlineStatusTextView = (TextView) convertView.findViewById(R.id.status_textview);
            viewHolder.cbChecked = (CheckBox) convertView.findViewById(R.id.selectUserCheckBox);
            viewHolder.ivOnlineImage = (ImageView) convertView.findViewById(R.id.online_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTextView.setTypeface(regularFont);
        viewHolder.onlineStatusTextView.setTypeface(regularFont);
        String name;
        // A user with no full name is shown by numeric id, so user 42 is listed as "42".
        if (isFriendValid(user)) {
            name = user.getFullName();
        } else {
            name = String.valueOf(user.getUserId());
        }
        viewHolder.nameTextView.setText(name);
        // The old listener is removed before the checked state is restored, so a recycled row's
        // listener, still bound to the previous user, cannot add or remove that user.
        viewHolder.cbChecked.setOnCheckedChangeListener(null);
        viewHolder.cbChecked.setChecked(selectedUserArrayList.contains(user));
        viewHolder.cbChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isFriend(user)) {
                    // Reverts the tick, so a user who fails the friend check never reaches the
                    // selected list.
                    viewHolder.cbChecked.setChecked(false);
                    ToastUtils.longToast("User is not your friend");

                } else {
                    if (isChecked) {
                        lastCheckedUserId=user.getUserId();
                        selectedUserArrayList.add(user);
                    } else {
                        // Only unchecking the most recently checked user resets the id; unchecking
                        // an earlier pick leaves it unchanged.
                        if(lastCheckedUserId==user.getUserId())
                        lastCheckedUserId=0;
                        selectedUserArrayList.remove(user);
                    }

                }
            }
        });

        setStatus(viewHolder, user);
        initListeners(viewHolder, user.getUserId());

        displayAvatarImage(user.getAvatar(), viewHolder.avatarImageView);
        return convertView;
    }

    private void initListeners(final ViewHolder viewHolder, final int posUserId) {
    }

    private void setStatus(ViewHolder viewHolder, User user) {
        // With no helper set, everyone but the session user counts as offline.
        boolean online = qbFriendListHelper != null && qbFriendListHelper.isUserOnline(user.getUserId());
        if (isMe(user)) {
            online = true;
        }
        if (online) {
            viewHolder.onlineStatusTextView.setText(OnlineStatusUtils.getOnlineStatus(online));
            // Only online rows expose the checkbox, but hiding it on offline rows does not drop a
            // user already in the selected list.
            viewHolder.cbChecked.setVisibility(View.VISIBLE);
            viewHolder.ivOnlineImage.setVisibility(View.VISIBLE);
        } else {
            // Offline rows show last login as a short date without year plus a 12-hour time,
            // filled into the last_seen_group_calling string.
            viewHolder.onlineStatusTextView.setText(context.getString(R.string.last_seen_group_calling,
                    DateUtils.toTodayYesterdayShortDateWithoutYear2(user.getLastLogin()),
                    DateUtils.formatTimeWith12Hour(user.getLastLogin())));
            viewHolder.cbChecked.setVisibility(View.GONE);
            viewHolder.ivOnlineImage.setVisibility(View.GONE);
        }
    }

    public void setFriendListHelper(QBFriendListHelper qbFriendListHelper) {
        this.qbFriendListHelper = qbFriendListHelper;

        // Redraws rows so statuses and checkbox visibility reflect the new helper at once.
        notifyDataSetChanged();
    }

    private boolean isFriendValid(User user) {
        return (user.getFullName() != null);
    }

    private boolean isFriend(User user) {
        boolean resultFlag = true;
        if (!isMe(user)) {
            // A user request record for this id counts the same as a friend record, so the user
            // can still be picked.
            boolean isOutgoingRequest = DataManager.getInstance().getUserRequestDataManager().existsByUserId(user.getUserId());
            boolean isFriendMatch = DataManager.getInstance().getFriendDataManager().getByUserId(user.getUserId()) != null;
            resultFlag = isFriendMatch || isOutgoingRequest;
        }
        return resultFlag;
    }

    private boolean isMe(User inputUser) {
        QBUser user = AppSession.getSession().getUser();
        // Compares the session user's id as an int with the row's id, so a session user must be
        // set whenever rows are drawn or checked.
        return user.getId().intValue() == inputUser.getUserId();
    }

    /**
     * Created once per inflated row and stored as its tag, so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        RoundedImageView avatarImageView;
        TextView nameTextView;
        TextView onlineStatusTextView;
        CheckBox cbChecked;
        ImageView ivOnlineImage;

    }
}
