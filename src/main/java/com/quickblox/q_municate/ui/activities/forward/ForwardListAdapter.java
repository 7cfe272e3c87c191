/*
 * Shows a list of chat dialogs in a RecyclerView and reports which row was tapped. The adapter
 * inflates one row layout per holder, binds the holder to the Dialog at that position, and the
 * holder fills the title, avatar or letter icon and group marker from it. Each holder keeps the
 * dialog and position of its last bind, so the click listener set up once in its constructor
 * reports the current row. onClickItem and the two image-display methods are protected hooks that
 * a subclass can override.
 */
package com.quickblox.q_municate.ui.activities.forward;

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
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Dialog;

import java.util.ArrayList;
import java.util.Random;

public class ForwardListAdapter extends RecyclerView.Adapter {

    private static final String TAG = ForwardListAdapter.class.getSimpleName();

    /**
     * One shared generator picks letter-icon colours for all rows.
     */
    private static final Random RANDOM = new Random();

    private Context mContext;

    /**
     * The constructor replaces this with the caller's own list reference, so the item count
     * follows that list.
     */
    private ArrayList<Dialog> dialogList = new ArrayList<>();
    private int[] mMaterialColors;
    private DataManager mDatamanager;

    public ForwardListAdapter(Context context, ArrayList<Dialog> dialogArrayList, DataManager dataMager) {
        mContext =context;
        dialogList = dialogArrayList;
        // The colour array must be non-empty, since bindData calls nextInt on its length and
        // nextInt(0) throws.
        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        mDatamanager = dataMager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_forward_list, parent, false);

        return new ForwardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ForwardViewHolder viewHolder = (ForwardViewHolder) holder;
        final Dialog item = dialogList.get(position);


        // The position is passed along so a later click can report it.
        viewHolder.bindData(item, position);
    }

    @Override
    public int getItemCount() {
        return dialogList.size();
    }


    public class ForwardViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.name_textview)
        TextView nameTextView;

        @Bind(R.id.tv_profile_pic)
        MaterialLetterIcon tvProfilepic;

        @Bind(R.id.avatar_imageview)
        RoundedImageView avatarImageView;

        @Bind(R.id.rl_image_content)
        RelativeLayout rlImageContent;

        @Bind(R.id.iv_is_group)
        RoundedImageView ivIsGroup;

        @Bind(R.id.rl_chat_main)
        RelativeLayout rlChatMain;

        @Bind(R.id.view_separator)
        View viewSeparator;

        Dialog dialog;
        int dataPosition;


        public ForwardViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is attached once, at creation, and reads the holder's fields when
            // clicked, so it reports whatever dialog was bound last rather than the one bound at
            // creation.
            rlChatMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onClickItem( dialog, dataPosition);
                }
            });
        }


        public void bindData(final Dialog _dialog, int position){
            dialog = _dialog;
            dataPosition = position;

            // Private dialogs hide the group marker; any other type falls through to the group
            // branch.
            if (Dialog.Type.PRIVATE.equals(_dialog.getType())) {
                ivIsGroup.setVisibility(View.INVISIBLE);

                    // A null title is treated as a deleted user: the row gets placeholder text and
                    // no image.
                    if (_dialog.getTitle() != null) {

                        nameTextView.setText(_dialog.getTitle());

                        // A valid photo is loaded into the round avatar; otherwise the letter icon
                        // shows the title's letter.
                        if (StringUtils.isValid(_dialog.getPhoto())) {
                            displayAvatarImage(_dialog.getPhoto(), avatarImageView);
                            tvProfilepic.setVisibility(View.INVISIBLE);
                            avatarImageView.setVisibility(View.VISIBLE);
                        } else {
                            avatarImageView.setVisibility(View.INVISIBLE);
                            tvProfilepic.setVisibility(View.VISIBLE);
                            tvProfilepic.setLetter(_dialog.getTitle());
                            // The colour is drawn again on every bind, so a recycled or rebound
                            // row can change colour; with five colours, nextInt(5) yields an index
                            // from 0 to 4.
                            tvProfilepic.setShapeColor(mMaterialColors[RANDOM
                                    .nextInt(mMaterialColors.length)]);
                        }
                    } else {
                        nameTextView.setText(mContext.getString(R.string.deleted_user));
                        avatarImageView.setVisibility(View.INVISIBLE);
                        tvProfilepic.setVisibility(View.INVISIBLE);
                        // Binding this row also deletes the dialog from the database by its id,
                        // while dialogList still holds it.
                        mDatamanager.getDialogDataManager().deleteById(_dialog.getDialogId());
                    }
            } else {
                // Group dialogs show the group marker and use the group display options instead of
                // the user-avatar ones.
                ivIsGroup.setVisibility(View.VISIBLE);
                nameTextView.setText(_dialog.getTitle());
                avatarImageView.setVisibility(View.VISIBLE);
                tvProfilepic.setVisibility(View.INVISIBLE);

                if (StringUtils.isValid(_dialog.getPhoto())) {
                    tvProfilepic.setVisibility(View.INVISIBLE);
                    avatarImageView.setVisibility(View.VISIBLE);
                    displayGroupPhotoImage(_dialog.getPhoto(), avatarImageView);
                } else {
                    avatarImageView.setVisibility(View.INVISIBLE);
                    tvProfilepic.setVisibility(View.VISIBLE);
                    tvProfilepic.setLetter(_dialog.getTitle());
                    tvProfilepic.setShapeColor(mMaterialColors[RANDOM
                            .nextInt(mMaterialColors.length)]);
                }

            }

        }
    }

    /**
     * Does nothing here; a subclass overrides it to act on a tap with the dialog and its position
     * as of the last bind.
     */
    protected void onClickItem(Dialog _dialog, int position){

    }

    /**
     * Loads the URL asynchronously into the view through the shared ImageLoader singleton, using
     * the user-avatar display options.
     */
    protected void displayAvatarImage(String url, ImageView avatar) {
        ImageLoader.getInstance().displayImage(url, avatar,
                ImageLoaderUtils.UIL_USER_AVATAR_DISPLAY_OPTIONS);
    }

    protected void displayGroupPhotoImage(String url, ImageView groupPhotoImageView) {
        ImageLoader.getInstance().displayImage(url, groupPhotoImageView,
                ImageLoaderUtils.UIL_GROUP_AVATAR_DISPLAY_OPTIONS);
    }
}
