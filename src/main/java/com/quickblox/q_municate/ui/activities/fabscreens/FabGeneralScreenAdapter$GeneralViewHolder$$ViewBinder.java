/*
 * Connects the row holder's seven view fields to views looked up by id in the inflated row, and
 * clears them on unbind. Every id is required. Six views are cast to the field's declared type,
 * while viewSeparator is declared as a plain View and is stored as found. unbind nulls all seven
 * fields so the holder drops its view references.
 */
package com.quickblox.q_municate.ui.activities.fabscreens;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.views.roundedimageview.RoundedImageView;

public class FabGeneralScreenAdapter$GeneralViewHolder$$ViewBinder<T extends com.quickblox.q_municate.ui.activities.fabscreens.FabGeneralScreenAdapter.GeneralViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs from the holder's constructor through ButterKnife.bind, so every field, rlChatMain
   * included, is set before the constructor attaches its click listener.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_profile_pic, "field 'tvProfilepic'");
    target.tvProfilepic = finder.castView(view, R.id.tv_profile_pic, "field 'tvProfilepic'");
    view = finder.findRequiredView(source, R.id.avatar_imageview, "field 'avatarImageView'");
    target.avatarImageView = finder.castView(view, R.id.avatar_imageview, "field 'avatarImageView'");
    view = finder.findRequiredView(source, R.id.iv_is_group, "field 'ivIsGroup'");
    target.ivIsGroup = finder.castView(view, R.id.iv_is_group, "field 'ivIsGroup'");
    view = finder.findRequiredView(source, R.id.rl_image_content, "field 'rlImageContent'");
    target.rlImageContent = finder.castView(view, R.id.rl_image_content, "field 'rlImageContent'");
    view = finder.findRequiredView(source, R.id.name_textview, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name_textview, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.rl_chat_main, "field 'rlChatMain'");
    target.rlChatMain = finder.castView(view, R.id.rl_chat_main, "field 'rlChatMain'");
    view = finder.findRequiredView(source, R.id.view_separator, "field 'viewSeparator'");
    target.viewSeparator = view;
  }

  @Override
  public void unbind(T target) {
    target.tvProfilepic = null;
    target.avatarImageView = null;
    target.ivIsGroup = null;
    target.rlImageContent = null;
    target.nameTextView = null;
    target.rlChatMain = null;
    target.viewSeparator = null;
  }
}
