/*
 * Renders each dialog in the given list as one row with a name and either a loaded picture or a
 * coloured letter icon, and forwards row taps to the overridable onClickItem hook. Private rows
 * find the opponent through the dialog's occupants and use the opponent's avatar, while group rows
 * use the dialog's own photo. Each holder remembers the dialog and position from its last bind, so
 * its click listener reports the row it currently shows.
 */
package com.quickblox.q_municate.ui.activities.fabscreens;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.ui.views.roundedimageview.RoundedImageView;
import com.quickblox.q_municate.utils.image.ImageLoaderUtils;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogOccupant;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FabGeneralScreenAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * The empty list set here is replaced in the constructor by the caller's list object, so rows
     * reflect that list.
     */
    private ArrayList<Dialog> dialogList = new ArrayList<>();
    /**
     * Colour palette read from R.array.colors. A letter icon takes a random entry on every bind,
     * so a row's colour can change when it is rebound. An empty array would make nextInt throw.
     */
    private int[] mMaterialColors;
    private QBUser currentUser;
    private DataManager mDatamanager;
    private static final String TAG = FabGeneralScreenAdapter.class.getSimpleName();
    private static final Random RANDOM = new Random();

    public FabGeneralScreenAdapter(Context context, ArrayList<Dialog> list, DataManager dataManager) {
        mContext = context;
        dialogList = list;
        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        mDatamanager = dataManager;
        // Session user, read once here and used to tell the opponent apart in private dialogs.
        currentUser = AppSession.getSession().getUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_forward_list, viewGroup, false);
        return new GeneralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GeneralViewHolder instances.
        GeneralViewHolder viewHolder = (GeneralViewHolder) holder;
        Dialog dialog = dialogList.get(position);
        viewHolder.bindData(dialog, position);
    }

    @Override
    public int getItemCount() {
        return dialogList.size();
    }

    /**
     * The default does nothing and FabGeneralScreen overrides it. Each row's click listener calls
     * it with the dialog and position stored by the last bindData.
     */
    protected void onClickItem(Dialog dialog, int position) {
        //empty implementation for click event of whole item
    }

    public class GeneralViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_profile_pic)
        MaterialLetterIcon tvProfilepic;
        @Bind(R.id.avatar_imageview)
        RoundedImageView avatarImageView;
        @Bind(R.id.iv_is_group)
        RoundedImageView ivIsGroup;
        @Bind(R.id.rl_image_content)
        RelativeLayout rlImageContent;
        @Bind(R.id.name_textview)
        TextView nameTextView;
        @Bind(R.id.rl_chat_main)
        RelativeLayout rlChatMain;
        @Bind(R.id.view_separator)
        View viewSeparator;

        /**
         * Set by bindData and read when the row is tapped; they stay null and 0 until the first
         * bind.
         */
        Dialog dialog;
        int dataPosition;

        public GeneralViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the rl_chat_main area reacts to taps, and the listener reads dialog and
            // dataPosition at tap time, so a recycled holder reports its current row.
            rlChatMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(dialog, dataPosition);
                }
            });
        }

        /**
         * Hides or shows the group marker, sets the name, and shows exactly one of the avatar
         * image and the letter icon. The one exception is a private dialog with no title, which
         * hides both.
         */
        public void bindData(Dialog dialog, int position) {
            this.dialog = dialog;
            dataPosition = position;
            if (Dialog.Type.PRIVATE.equals(dialog.getType())) {
                ivIsGroup.setVisibility(View.INVISIBLE);
                List<DialogOccupant> opponentsList = mDatamanager.getDialogOccupantDataManager().getDialogOccupantsListByDialogId(dialog.getDialogId());
                User opponent = ChatUtils.getOpponentFromPrivateDialog(UserFriendUtils.createLocalUser(currentUser), opponentsList);
                // A null title is treated as a deleted contact. The row shows the deleted-user
                // text with both images hidden, and the dialog is deleted from the database by id
                // during binding, while it stays in dialogList.
                if (dialog.getTitle() != null) {
                    nameTextView.setText(dialog.getTitle());
                    // The opponent's avatar is loaded when its url is valid; otherwise the first
                    // letter of the title is drawn in a random palette colour.
                    if (StringUtils.isValid(opponent.getAvatar())) {
                        displayAvatarImage(opponent.getAvatar(), avatarImageView);
                        tvProfilepic.setVisibility(View.INVISIBLE);
                        avatarImageView.setVisibility(View.VISIBLE);
                    } else {
                        avatarImageView.setVisibility(View.INVISIBLE);
                        tvProfilepic.setVisibility(View.VISIBLE);
                        tvProfilepic.setLetter(dialog.getTitle());
                        tvProfilepic.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);

                    }
                } else {
                    nameTextView.setText(mContext.getString(R.string.deleted_user));
                    avatarImageView.setVisibility(View.INVISIBLE);
                    tvProfilepic.setVisibility(View.INVISIBLE);
                    mDatamanager.getDialogDataManager().deleteById(dialog.getDialogId());
                }
            } else {
                ivIsGroup.setVisibility(View.VISIBLE);
                nameTextView.setText(dialog.getTitle());
                avatarImageView.setVisibility(View.VISIBLE);
                tvProfilepic.setVisibility(View.INVISIBLE);
                // A valid group photo url is loaded into the avatar view; otherwise the title's
                // letter is shown in a random palette colour.
                if (StringUtils.isValid(dialog.getPhoto())) {
                    tvProfilepic.setVisibility(View.INVISIBLE);
                    avatarImageView.setVisibility(View.VISIBLE);
                    displayGroupPhotoImage(dialog.getPhoto(), avatarImageView);
                } else {
                    avatarImageView.setVisibility(View.INVISIBLE);
                    tvProfilepic.setVisibility(View.VISIBLE);
                    tvProfilepic.setLetter(dialog.getTitle());
                    tvProfilepic.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
                }
            }
        }
    }

    /**
     * Loads the url into the view with the user-avatar display options; protected so a subclass
     * can change how avatars load.
     */
    protected void displayAvatarImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtils.UIL_USER_AVATAR_DISPLAY_OPTIONS);
    }

    /**
     * Same as displayAvatarImage, but with the group-avatar display options.
     */
    protected void displayGroupPhotoImage(String photoUrl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(photoUrl, imageView, ImageLoaderUtils.UIL_GROUP_AVATAR_DISPLAY_OPTIONS);
    }
}
