/*
 * Binds a private chat's messages to rows: friend-request and info notifications, image
 * attachments, documents (videos, voice notes and other files), upload placeholders whose body
 * carries a Temp marker, and plain text. onBindViewHolder picks one branch per message from its
 * notification type, attachment and body. It then wires listeners that share the adapter's
 * selection list, the single MediaPlayer with its Handler polling loop, and the
 * lastRequestPosition/lastInfoRequestPosition pair that decides which friend request row shows
 * accept and reject buttons. Download, thumbnail and upload-progress callbacks find a row by
 * remote URL or Temp marker, update that message's flags and rebind only that row. Per-row UI
 * state (selected, downloading, playing, seek progress) is stored on the CombinationMessage
 * objects, so it survives view recycling.
 */
package com.quickblox.q_municate.ui.adapters.chats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import at.grabner.circleprogress.CircleProgressView;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.others.PreviewImageActivity;
import com.quickblox.q_municate.ui.adapters.base.BaseClickListenerViewHolder;
import com.quickblox.q_municate.ui.utils.FontUtils;
import com.quickblox.q_municate.ui.utils.StringUtils;
import com.quickblox.q_municate.utils.DateUtils;
import com.quickblox.q_municate.utils.StorageUtil;
import com.quickblox.q_municate.utils.listeners.ChatUIHelperListener;
import com.quickblox.q_municate.utils.listeners.FriendOperationListener;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.qb.commands.chat.QBUpdateStatusMessageCommand;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.DialogNotification;
import com.quickblox.q_municate_db.models.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Fields and helpers used without declaration here, such as currentUser, dialog, layoutInflater,
 * getItem, resetUI, isFileExist, isOwnFileExists, downloadDocument and DownloadFileFromURL, are
 * inherited through BaseDialogMessagesAdapter.
 */
public class PrivateDialogMessagesAdapter extends BaseDialogMessagesAdapter {

    private static final String TAG = PrivateDialogMessagesAdapter.class.getSimpleName();

    private FriendOperationListener friendOperationListener;
    /**
     * Sentinel for "no row". At -1 it is below every real adapter position, so the comparison near
     * the end of onBindViewHolder never clears a request position while no info row has been bound
     * yet.
     */
    private static int EMPTY_POSITION = -1;
    /**
     * Index of the incoming friend request whose accept and reject buttons are shown. It is set by
     * the rescan in findLastFriendsRequest and reset to EMPTY_POSITION when an info row below it
     * has been bound.
     */
    private int lastRequestPosition = EMPTY_POSITION;
    /**
     * Index of the most recently bound info notification row. It only ever grows as rows at higher
     * positions are bound, because nothing here lowers it.
     */
    private int lastInfoRequestPosition = EMPTY_POSITION;
    private BaseActivity baseActivity;
    private int selectedMessageColor, unSelectedMessageColor;
    private DataManager dataManager;
    private CircleProgressView circleProgressView;
    /**
     * Messages picked for deletion. A non-empty list puts every row in selection mode, where taps
     * toggle selection instead of opening or downloading content. contains and remove match
     * entries through CombinationMessage.equals.
     */
    private ArrayList<CombinationMessage> selectedMessages = new ArrayList<CombinationMessage>();

    public static String messageIdSelected;

    /**
     * One player shared by all voice-note rows. Starting a note resets it, so at most one note
     * plays at a time, and every other voice-note row is marked as stopped.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Bound to the looper of the thread that builds the adapter. It drives the seek-bar polling
     * runnable, and removeCallbacksAndMessages(null) drops every pending post when a note pauses
     * or a new one starts.
     */
    private final Handler mHandler = new Handler();

    public PrivateDialogMessagesAdapter(BaseActivity baseActivity, FriendOperationListener friendOperationListener,
            List<CombinationMessage> objectsList, ChatUIHelperListener chatUIHelperListener, Dialog dialog) {
        super(baseActivity, objectsList);

        this.friendOperationListener = friendOperationListener;
        this.chatUIHelperListener = chatUIHelperListener;
        this.dialog = dialog;
        this.baseActivity = baseActivity;
        // Both colours are resolved once here, so each bind only sets a cached int as the row
        // background.
        this.selectedMessageColor =
                ContextCompat.getColor(baseActivity, R.color.selected_message_color);
        this.unSelectedMessageColor =
                ContextCompat.getColor(baseActivity, android.R.color.transparent);

        dataManager = DataManager.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The switch covers only the three known view types. Any other type returns null, so
        // getItemViewType must only ever yield one of these three.
        ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_NOTIFICATION_MESSAGE:
                viewHolder = new ViewHolder(this, layoutInflater.inflate(R.layout.item_friends_notification_message, parent, false));
                break;
            case TYPE_OWN_MESSAGE:
                viewHolder = new ViewHolder(this, layoutInflater.inflate(R.layout.item_message_own, parent, false));
                break;
            case TYPE_OPPONENT_MESSAGE:
                viewHolder = new ViewHolder(this, layoutInflater.inflate(R.layout.item_private_message_opponent, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Scans rows in order and stops at the first attachment whose remote URL equals url. It marks
     * that message downloaded and no longer downloading, then rebinds only that row, and the
     * forward and open icons follow those flags. Every attachment visited before the match must
     * have a non-null remote URL, because equals is called on it.
     */
    public void updateDownloadComplete(final String url) {
        for (int i = 0; i < getItemCount(); i++) {
            final CombinationMessage combinationMessage = getItem(i);
            if (combinationMessage.getAttachment() != null) {
                if (combinationMessage.getAttachment().getRemoteUrl().equals(url)) {
                    Log.e("Adapter", "Updated file called ====" + combinationMessage);
                    combinationMessage.setIsFileDownloaded(true);
                    combinationMessage.setIsFileDownloading(false);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Finds the first attachment row with this remote URL and rebinds it, so the bind code redraws
     * that row's thumbnail. Rows after the first match are not refreshed.
     */
    public void onVideoThumnailSetted(final String url, final Bitmap bitmap) {
        for (int i = 0; i < getItemCount(); i++) {
            final CombinationMessage combinationMessage = getItem(i);
            if(combinationMessage.getAttachment() != null) {
                if (combinationMessage.getAttachment().getRemoteUrl().equals(url)) {
                    Log.e("Adapter", "Updated file called ====" + combinationMessage);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Applies upload progress to the first message whose body contains "Temp". All four
     * placeholder markers (TempVideoMessage, TempPicMessage, TempDocMessage and TempVoiceNote)
     * contain it. With two pending uploads, only the one earlier in the list gets the value; the
     * placeholder branches read it through getFileUploadingProgrees.
     */
    public void showProgressOfUpdateItem(final int progress){
        for(int i=0; i<getItemCount(); i++){
            final CombinationMessage combinationMessage = getItem(i);
            if(!TextUtils.isEmpty(combinationMessage.getBody()) && combinationMessage.getBody().contains("Temp")){
                combinationMessage.setFileUploadingProgrees(progress);
                notifyItemChanged(i);
                Log.e(TAG,"=======Progress======"+progress);
                break;
            }
        }
    }

    /**
     * Finds the first attachment row with this remote URL and only logs it. isAttachment() is
     * tested first, so getAttachment() is read only for rows that test accepts.
     */
    public void updateViewAfterRecreated(final String url, final CircleProgressView itemDetailsProgressBar){
        for(int i=0; i<getItemCount(); i++){
            final CombinationMessage combinationMessage = getItem(i);
            if(combinationMessage.isAttachment() && combinationMessage.getAttachment().getRemoteUrl().equals(url)){
                Log.e(TAG,"View Recreated.");
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(final BaseClickListenerViewHolder<CombinationMessage> holder,
            final int position) {

        final CombinationMessage combinationMessage = getItem(position);

        // The message is treated as own whenever isIncoming is false for the current user's id.
        // Own messages show delivery-status icons and read files from the app data directory
        // instead of the Downloads folder.
        boolean ownMessage = !combinationMessage.isIncoming(currentUser.getId());
        boolean showProgress = false;

        final ViewHolder viewHolder = (ViewHolder) holder;
        boolean requestMessage = DialogNotification.Type.FRIENDS_REQUEST.equals(
                combinationMessage.getNotificationType());
        // Any non-null notification type other than a friends request counts as an info message,
        // so every notification falls into exactly one of these two branches.
        final boolean infoMessage =
                combinationMessage.getNotificationType() != null && !requestMessage;
        // True only when the list's final item is a friend request. Binding that row triggers a
        // full rescan for the newest pending request.
        boolean lastRequestMessage =
                (position == (getAllItems().size() - 1)) && requestMessage;

        // The vertical progress bar exists only in some of the three layouts, hence the null check
        // before styling it.
        if (viewHolder.verticalProgressBar != null) {
            viewHolder.verticalProgressBar
                    .setProgressDrawable(baseActivity.getResources().getDrawable(R.drawable.vertical_progressbar));
        }

        // A long press starts selection mode only when nothing is selected yet. Later long presses
        // return false, so they are not consumed, and plain taps then toggle the selection.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (selectedMessages.size() == 0) {
                    selectedMessages.add(combinationMessage);
                    combinationMessage.setIsSelected(true);
                    notifyItemChanged(position);
                    visibleDeleteButton(selectedMessages);
                    return true;
                }
                return false;
            }
        });
        // Final copy of ownMessage so the anonymous click listeners below can capture it.
        final boolean isOwnMessage = ownMessage;
        // visibleDeleteButton is called on every tap, including when the list is empty. This lets
        // the hook keep the delete control in step with the current selection.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedMessages.size() > 0) {
                    if (selectedMessages.contains(combinationMessage)) {
                        selectedMessages.remove(combinationMessage);
                        combinationMessage.setIsSelected(false);
                    } else {
                        combinationMessage.setIsSelected(true);
                        selectedMessages.add(combinationMessage);
                    }
                    notifyItemChanged(position);
                }

                visibleDeleteButton(selectedMessages);
            }
        });

        // Outside selection mode every row is painted transparent whatever its isSelected flag
        // holds. Only while the list is non-empty does the flag pick the highlight colour.
        if (selectedMessages.size() > 0) {
            if (combinationMessage.isSelected()) {
                Log.e("isSelected", combinationMessage.isSelected() + " Message :" + combinationMessage.getBody());
                viewHolder.itemView.setBackgroundColor(selectedMessageColor);
            } else {
                Log.e("unSelected", combinationMessage.isSelected() + " Message :" + combinationMessage.getBody());
                viewHolder.itemView.setBackgroundColor(unSelectedMessageColor);
            }
        } else {
            viewHolder.itemView.setBackgroundColor(unSelectedMessageColor);
        }

        Typeface typefaceRegular = FontUtils.getRegularFont(baseActivity);
        Typeface typefaceBold = FontUtils.getBoldFont(baseActivity);
        viewHolder.messageTextView.setTypeface(typefaceRegular);

        // Friend requests start with their action buttons hidden. They are shown further down only
        // for the row whose position equals lastRequestPosition.
        if (requestMessage) { // RequestFriendsType
            viewHolder.messageTextView.setText(combinationMessage.getBody());

            viewHolder.timeTextMessageTextView.setText(
                    DateUtils.formatDateSimpleTime(combinationMessage.getCreatedDate()));

            setVisibilityFriendsActions(viewHolder, View.GONE);
        } else if (infoMessage) { // InfoMessageType
            viewHolder.messageTextView.setText(combinationMessage.getBody());

            viewHolder.timeTextMessageTextView.setText(
                    DateUtils.formatDateSimpleTime(combinationMessage.getCreatedDate()));

            setVisibilityFriendsActions(viewHolder, View.GONE);

            // Recording this position lets the check near the end of onBindViewHolder hide the
            // buttons of any friend request placed above an info message.
            lastInfoRequestPosition = position;
        } else if (combinationMessage.getAttachment() != null &&
                !isDocument(combinationMessage.getAttachment())) {
            // This branch handles attachments that isDocument rejects, which are shown through
            // displayAttachImageById. resetUI runs first because the recycled holder may still
            // carry another branch's visibility.
            resetUI(viewHolder);
            Log.e("Attachment", " Attachment is :" + combinationMessage.getAttachment());


            setViewVisibility(viewHolder.progressRelativeLayout, View.VISIBLE);
            viewHolder.timeAttachMessageTextView.setText(DateUtils.formatTimeWith12Hour(combinationMessage.getCreatedDate()));

            if (ownMessage && combinationMessage.getState() != null) {
                setMessageStatus(viewHolder.attachDeliveryStatusImageView,
                        State.DELIVERED.equals(combinationMessage.getState()),
                        State.READ.equals(combinationMessage.getState()));
            }

            Log.e("Private Url", "" + combinationMessage.getAttachment().getRemoteUrl());
            Log.e("Attachement", "" + combinationMessage.getAttachment());

            // While the local file is missing, every bind of this row starts a new
            // DownloadFileFromURL task with the remote URL and the attachment name.
            if(!isFileExist(combinationMessage.getAttachment().getName())){
                Log.e("Adapter", "File Not Exist===== Downloading=====");
                combinationMessage.setIsFileDownloaded(false);
                new DownloadFileFromURL(false).execute(combinationMessage.getAttachment().getRemoteUrl(),combinationMessage.getAttachment().getName());
            } else {
                combinationMessage.setIsFileDownloaded(true);
                Log.e("Adapter","======File Exist======");
            }

            // The forward icon appears only when the file is on disk and no download is running
            // for it.
            if(combinationMessage.isFileDownloaded() && !combinationMessage.isFileDownloading()){
                viewHolder.ivForward.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivForward.setVisibility(View.GONE);
            }

            displayAttachImageById(combinationMessage.getAttachment().getRemoteUrl(), viewHolder);

            try {
                // The message is stored as the tag. The attachImageView click handler reads it
                // back to open the preview with the remote URL.
                viewHolder.attachImageView.setTag(combinationMessage);
            } catch (Exception e) {
                Log.e("Adapter", "Exception setting TAG : " + e);
            }
        } else if(combinationMessage.getAttachment() != null && isDocument(combinationMessage.getAttachment())){
            resetUI(viewHolder);
            // The extension picks the document icon through setImagesOfFile, and later the
            // thumbnail through setImagesOfFileThumbnail for non-video, non-voice files.
            final String typeName = getFileExtension(combinationMessage.getAttachment().getName());
            setImagesOfFile(viewHolder,typeName);
            Log.e("Attachment","Mime Type : "+typeName);
            Log.e("Attachment", "=====Document====");
            Log.e("Attachemnt Document :", " Document Is :" + combinationMessage.getAttachment());

            try {
                // Sent files are stored under the app's external data directory and received ones
                // under external storage/app name/Downloads. The paths built after isOwnFileExists
                // and isFileExist in this branch follow that split.
                final String filePath = StorageUtil.getAppExternalDataDirectoryFile() + "/"+combinationMessage.getAttachment().getName();

                Log.e("Adapter", "Own File Path =========== " + filePath);

                // Any name containing ".mp4", not just ending with it, is drawn as a video card
                // with a play overlay and a size label.
                if (combinationMessage.getAttachment().getName().contains(".mp4")) {
                    viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                    viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                    viewHolder.rlDocumentView.setVisibility(View.GONE);
                    viewHolder.rlMain.setBackground(null);
                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    viewHolder.rlMain.setVisibility(View.VISIBLE);
                    viewHolder.rlVoiceNote.setVisibility(View.GONE);
                    viewHolder.llTimeVoiceNote.setVisibility(View.GONE);
                    // The size label shows the double returned by sizeInKB followed by " KB".
                    double size = combinationMessage.getAttachment().getSize();
                    double kb = sizeInKB(size);
                    viewHolder.tvVideoFileSize.setText(kb + " KB");
                    viewHolder.progressBar.setVisibility(View.GONE);

                    // Own and received videos differ only in which existence check and folder are
                    // used. A running download shows the placeholder and the circular progress
                    // taken from getDownloadingFileProgress.
                    if (ownMessage) {
                        if (combinationMessage.isFileDownloading()) {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.ivPlay.setVisibility(View.GONE);
                            viewHolder.ivPlayVideo.setVisibility(View.GONE);
                            viewHolder.tvVideoFileSize.setVisibility(View.VISIBLE);
                            viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                            viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                            viewHolder.progressBar.setValue(combinationMessage.getDownloadingFileProgress());
                        } else {
                            if (isOwnFileExists(combinationMessage.getAttachment().getName())) {
                                viewHolder.ivPlay.setImageResource(R.drawable.play_circle);
                                viewHolder.ivThumbnailHover.setVisibility(View.VISIBLE);
                                viewHolder.ivPlayVideo.setVisibility(View.VISIBLE);
                                final String ownFilePath = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();
                                // The thumbnail is decoded from the local file with ThumbnailUtils
                                // on every bind of this row, on the thread running
                                // onBindViewHolder.
                                Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(ownFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
                                viewHolder.ivThumbnail.setImageBitmap(videoBitmap);

                            } else {
                                viewHolder.ivThumbnailHover.setVisibility(View.GONE);
                                viewHolder.ivPlayVideo.setVisibility(View.GONE);
                                viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                                viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                            }
                        }
                    } else {
                        Log.e(TAG, "Is Mp4 File :" + combinationMessage);
                        if (combinationMessage.isFileDownloading()) {
                            viewHolder.progressBar.setVisibility(View.VISIBLE);
                            viewHolder.ivPlay.setVisibility(View.GONE);
                            viewHolder.ivPlayVideo.setVisibility(View.GONE);
                            viewHolder.tvVideoFileSize.setVisibility(View.VISIBLE);
                            viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                            viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                            viewHolder.progressBar.setValue(combinationMessage.getDownloadingFileProgress());
                        } else {
                            // A received video with no local copy shows the download icon and the
                            // video placeholder instead of a thumbnail.
                            if (isFileExist(combinationMessage.getAttachment().getName())) {
                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                                viewHolder.ivPlay.setImageResource(R.drawable.play_circle);
                                viewHolder.ivThumbnailHover.setVisibility(View.VISIBLE);
                                viewHolder.ivPlayVideo.setVisibility(View.VISIBLE);
                                final String downloadedFilePath = Environment.getExternalStorageDirectory() + "/" + baseActivity.getString(R.string.app_name) + "/Downloads/" + combinationMessage.getAttachment().getName();
                                Bitmap videoBitmap = ThumbnailUtils.createVideoThumbnail(downloadedFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
                                viewHolder.ivThumbnail.setImageBitmap(videoBitmap);

                            } else {
                                viewHolder.ivThumbnailHover.setVisibility(View.GONE);
                                viewHolder.ivPlayVideo.setVisibility(View.GONE);
                                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                                viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                                viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                            }
                        }
                    }
                } else if(combinationMessage.getAttachment().getName().contains("voiceNote")){

                    // Voice notes use their own row layout: the document card and the main video
                    // card are hidden and the player controls are shown.
                    viewHolder.textDocumentView.setVisibility(View.GONE);
                    viewHolder.llTimeVoiceNote.setVisibility(View.VISIBLE);
                    viewHolder.rlVoiceNote.setVisibility(View.VISIBLE);
                    viewHolder.rlMain.setVisibility(View.GONE);
                    viewHolder.tvTimeVoiceNote.setText(DateUtils.formatTimeWith12Hour(combinationMessage.getCreatedDate()));
                    // The progress and maximum stored on the message put the seek bar back where
                    // it was when this row was last bound. The polling loop and the completion
                    // listener update both values.
                    viewHolder.seekBar.setProgress(combinationMessage.getSeekBarProgress());
                    viewHolder.seekBar.setMax(combinationMessage.getSeekBarMaxValue());
                    String fileName = combinationMessage.getAttachment().getName();
                    String voiceNotePath = "";
                    // A null state on an own voice note shows the plain "sent" icon. Otherwise
                    // setMessageStatus chooses the icon from the DELIVERED and READ states.
                    if (ownMessage && combinationMessage.getState() != null) {
                        Log.e("Message", " : Message :" + combinationMessage.getBody() + " : State : " + combinationMessage.getState());
                        setMessageStatus(viewHolder.ivDeeliverVoiceNote,
                                State.DELIVERED.equals(combinationMessage.getState()),
                                State.READ.equals(combinationMessage.getState()));
                    } else if (ownMessage && combinationMessage.getState() == null) {
                        viewHolder.ivDeeliverVoiceNote.setImageResource(R.drawable.ic_status_mes_sent);
                    }
                    // Own notes use the white play/pause icons and received notes the dark ones.
                    // The pause icon shows while isVoiceNotePlaying is true.
                    if (ownMessage) {
                        if (combinationMessage.isVoiceNotePlaying()) {

                            viewHolder.ivPLayButton.setImageResource(R.drawable.iv_pause);
                        } else {
                            viewHolder.ivPLayButton.setImageResource(R.drawable.ic_play_white);
                        }
                        // With the file present, the play button is shown and the duration label
                        // comes from the local path. Otherwise the button is hidden and
                        // downloadDocument is started for this row.
                        if (isOwnFileExists(fileName)) {
                            viewHolder.ivPLayButton.setVisibility(View.VISIBLE);
                            viewHolder.progressVoiceNote.setVisibility(View.GONE);
                            voiceNotePath = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();
                            viewHolder.tvVoiceDuration.setText(getVoiceFileDuration(voiceNotePath));
                        } else {
                            viewHolder.ivPLayButton.setVisibility(View.INVISIBLE);
                            viewHolder.tvVoiceDuration.setText("");
                            downloadDocument(combinationMessage, viewHolder, ownMessage, showProgress);

                        }
                    } else {
                        if (combinationMessage.isVoiceNotePlaying()) {
                            viewHolder.ivPLayButton.setImageResource(R.drawable.iv_pause_dark);
                        } else {
                            viewHolder.ivPLayButton.setImageResource(R.drawable.ic_play_dark);
                        }

                        if (isFileExist(fileName)) {
                            viewHolder.ivPLayButton.setVisibility(View.VISIBLE);
                            viewHolder.progressVoiceNote.setVisibility(View.GONE);
                            voiceNotePath = Environment.getExternalStorageDirectory() + "/" + baseActivity.getString(R.string.app_name) + "/Downloads/" + combinationMessage.getAttachment().getName();
                            viewHolder.tvVoiceDuration.setText(getVoiceFileDuration(voiceNotePath));
                        } else {
                            viewHolder.ivPLayButton.setVisibility(View.INVISIBLE);
                            viewHolder.tvVoiceDuration.setText("");
                            downloadDocument(combinationMessage, viewHolder, ownMessage, showProgress);
                        }
                    }
                    // The tag holds the local path, or the empty string when the file was not
                    // found. The play handler only plays when StringUtils.isValid accepts the tag.
                    viewHolder.ivPLayButton.setTag(voiceNotePath);
                } else{
                    // Other documents get a file-type thumbnail and the circular progress only
                    // while a download is running.
                    viewHolder.ivPlayVideo.setVisibility(View.GONE);
                    viewHolder.ivThumbnailHover.setVisibility(View.GONE);
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                    viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                    double size = combinationMessage.getAttachment().getSize();
                    double kb = sizeInKB(size);
                    viewHolder.tvVideoFileSize.setText(kb + " KB");
                    setImagesOfFileThumbnail(viewHolder,typeName);
                    viewHolder.rlMain.setVisibility(View.VISIBLE);
                    viewHolder.rlVoiceNote.setVisibility(View.GONE);
                    viewHolder.llTimeVoiceNote.setVisibility(View.GONE);
                    viewHolder.rlDocumentView.setVisibility(View.GONE);
                    if(combinationMessage.isFileDownloading()) {
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setValue(combinationMessage.getDownloadingFileProgress());
                    } else {
                        viewHolder.progressBar.setVisibility(View.GONE);
                    }
                }
                Log.e("Adapter", "===== Video Thumbnail Successfully Loaded====");
            } catch (Throwable throwable) {
                // A Throwable from any of the above, including thumbnail decoding, is logged. The
                // steps below then still set the size, name, icons and status for this row.
                throwable.printStackTrace();
                Log.e("Adapter", "===== Video Thumbnail Error ====" + throwable.getMessage());
            }

            double size = combinationMessage.getAttachment().getSize();
            if (StringUtils.isValid(String.valueOf(size))) {
                viewHolder.tvFileSize.setVisibility(View.VISIBLE);
                double kb = sizeInKB(size);
                viewHolder.tvFileSize.setText(kb + " KB");

            } else {
                viewHolder.tvFileSize.setVisibility(View.GONE);
            }

            // The document text view is hidden for voice notes, because they use the player row
            // instead.
            if (StringUtils.isValid(combinationMessage.getAttachment().getName())) {
                if(combinationMessage.getAttachment().getName().contains("voiceNote"))
                    setViewVisibility(viewHolder.textDocumentView, View.GONE);
                else
                    setViewVisibility(viewHolder.textDocumentView, View.VISIBLE);
            }

            if (StringUtils.isValid(combinationMessage.getAttachment().getName())) {
                viewHolder.tvAttachFileName.setText(combinationMessage.getAttachment().getName());
            } else {
                // Nameless attachments get the fixed label "File Attached".
                viewHolder.tvAttachFileName.setText("File Attached");
            }

            // This block sets isFileDownloaded from the on-disk check, except during a running
            // download. The textDocumentView click and long-click handlers rely on that flag to
            // allow selecting the document. While a download runs, the download, forward and play
            // icons are all hidden.
            if (ownMessage) {
                if (combinationMessage.isFileDownloading()) {
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.ivDownloadDocument.setVisibility(View.INVISIBLE);
                    viewHolder.ivForWardDocument.setVisibility(View.GONE);
                } else {
                    if (isOwnFileExists(combinationMessage.getAttachment().getName())) {
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        viewHolder.ivDownloadDocument.setVisibility(View.INVISIBLE);
                        viewHolder.ivForWardDocument.setVisibility(View.VISIBLE);
                        combinationMessage.setIsFileDownloaded(true);
                    } else {
                        viewHolder.ivPlay.setVisibility(View.VISIBLE);
                        viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                        viewHolder.ivDownloadDocument.setVisibility(View.VISIBLE);
                        viewHolder.ivForWardDocument.setVisibility(View.INVISIBLE);
                        combinationMessage.setIsFileDownloaded(false);
                    }
                }
            } else {
                if (combinationMessage.isFileDownloading()) {
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.ivDownloadDocument.setVisibility(View.INVISIBLE);
                    viewHolder.ivForWardDocument.setVisibility(View.GONE);
                } else {
                    if (isFileExist(combinationMessage.getAttachment().getName())) {
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        viewHolder.ivDownloadDocument.setVisibility(View.INVISIBLE);
                        viewHolder.ivForWardDocument.setVisibility(View.VISIBLE);
                        combinationMessage.setIsFileDownloaded(true);
                    } else {
                        viewHolder.ivPlay.setVisibility(View.VISIBLE);
                        viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                        viewHolder.ivDownloadDocument.setVisibility(View.VISIBLE);
                        viewHolder.ivForWardDocument.setVisibility(View.INVISIBLE);
                        combinationMessage.setIsFileDownloaded(false);
                    }
                }
            }

            viewHolder.tvDocumentMessageTime.setVisibility(View.VISIBLE);
            if (viewHolder.meesageDocumentDelivery != null) {
                viewHolder.meesageDocumentDelivery.setVisibility(View.VISIBLE);
            }

            viewHolder.tvDocumentMessageTime.setText(DateUtils.formatTimeWith12Hour(combinationMessage.getCreatedDate()));
            // The download icon carries the Attachment as its tag.
            viewHolder.ivDownloadDocument.setTag(combinationMessage.getAttachment());


            // A null state on an own document shows the "sent" icon. Otherwise the icon reflects
            // DELIVERED or READ.
            if (ownMessage && combinationMessage.getState() != null) {
                Log.e("Message", " : Message :" + combinationMessage.getBody() + " : State : " + combinationMessage.getState());
                setMessageStatus(viewHolder.meesageDocumentDelivery,
                        State.DELIVERED.equals(combinationMessage.getState()),
                        State.READ.equals(combinationMessage.getState()));
            } else if (ownMessage && combinationMessage.getState() == null) {
                viewHolder.meesageDocumentDelivery.setImageResource(R.drawable.ic_status_mes_sent);
            }
        } else { // usual message
            // Text messages and local placeholders for uploads in progress. A placeholder is
            // recognised by a marker inside its body.
            resetUI(viewHolder);
            Log.e("Message State Start", " : State : " + combinationMessage.getState() + "Message : " + combinationMessage.getBody());
            // Own placeholders show the upload progress set by showProgressOfUpdateItem. A
            // placeholder from the other side hides the preview and shows the document view
            // instead.
            if (!TextUtils.isEmpty(combinationMessage.getBody()) && combinationMessage.getBody().contains("TempVideoMessage")) {
                Log.e("Adapter", "=============Inside TempVideoMessage Called=============");
                if (ownMessage) {
                    Log.e("Adapter", "=============Inside IF TempVideoMessage Called Showing progressbar===========");
                    Log.e("Adapter", "=============Dummy Video File Id============" + combinationMessage.getMessageId());
                    // contains guarantees the body has at least the 16 characters of
                    // "TempVideoMessage", so substring(16) cannot throw. When the body starts with
                    // the marker, the remainder is the local file path.
                    final String filePath = combinationMessage.getBody().substring(16, combinationMessage.getBody().length());

                    viewHolder.textDocumentView.setVisibility(View.VISIBLE);
                    viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    // Holds the progress view of the most recently bound upload placeholder row.
                    // Each such bind overwrites it.
                    circleProgressView = viewHolder.progressBar;
                    Log.e(TAG, "File Upload Progress : " + combinationMessage.getFileUploadingProgrees());
                    viewHolder.progressBar.setValue(combinationMessage.getFileUploadingProgrees());
                    viewHolder.ivForward.setVisibility(View.GONE);
                    viewHolder.ivPlayVideo.setVisibility(View.GONE);
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.rlMain.setBackground(null);
                    viewHolder.tvVideoFileSize.setVisibility(View.GONE);
                    viewHolder.tvDocumentMessageTime.setVisibility(View.GONE);
                    viewHolder.meesageDocumentDelivery.setVisibility(View.GONE);
                    Log.e("Adapter", "=========File Path==========" + filePath);
                    viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                    viewHolder.rlDocumentView.setVisibility(View.GONE);

                } else {
                    Log.e("Adapter", "=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                    viewHolder.flThumbNail.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textDocumentView.setVisibility(View.GONE);
                    viewHolder.rlDocumentView.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(combinationMessage.getBody()) && combinationMessage.getBody().contains("TempPicMessage")) {
                Log.e("Adapter", "=============Inside TempPicMessage Called=============");
                if (ownMessage) {
                    Log.e("Adapter", "=============Inside IF TempVideoMessage Called Showing progressbar===========");
                    Log.e("Adapter", "=============Dummy Video File Id============" + combinationMessage.getMessageId());
                    // "TempPicMessage" is 14 characters, so the characters after it are the local
                    // image path when the body starts with the marker.
                    final String filePath = combinationMessage.getBody().substring(14, combinationMessage.getBody().length());
                    viewHolder.textDocumentView.setVisibility(View.VISIBLE);
                    viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setValue(combinationMessage.getFileUploadingProgrees());
                    circleProgressView = viewHolder.progressBar;
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.rlMain.setBackground(null);
                    viewHolder.tvVideoFileSize.setVisibility(View.GONE);
                    viewHolder.tvDocumentMessageTime.setVisibility(View.GONE);
                    viewHolder.meesageDocumentDelivery.setVisibility(View.GONE);
                    Log.e("Adapter", "=========File Path==========" + filePath);
                    // The full image is decoded from disk and scaled to a 96 by 96 thumbnail on
                    // every bind of this placeholder row.
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), 96, 96);
                    viewHolder.ivThumbnail.setImageBitmap(ThumbImage);
                    viewHolder.rlDocumentView.setVisibility(View.GONE);

                } else {
                    Log.e("Adapter", "=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                    viewHolder.flThumbNail.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textDocumentView.setVisibility(View.GONE);
                    viewHolder.rlDocumentView.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(combinationMessage.getBody()) && combinationMessage.getBody().contains("TempDocMessage")) {
                if (ownMessage) {
                    Log.e("Adapter", "=============Inside IF TempDocMessage Called Showing progressbar===========");
                    Log.e("Adapter", "=============Dummy Video File Id============" + combinationMessage.getMessageId());
                    // "TempDocMessage" is also 14 characters long. Here the path is only logged,
                    // and a generic document icon is drawn as the thumbnail.
                    final String filePath = combinationMessage.getBody().substring(14, combinationMessage.getBody().length());
                    viewHolder.textDocumentView.setVisibility(View.VISIBLE);
                    viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.progressBar.setValue(combinationMessage.getFileUploadingProgrees());
                    circleProgressView = viewHolder.progressBar;
                    viewHolder.rlMain.setBackground(null);
                    viewHolder.tvVideoFileSize.setVisibility(View.GONE);
                    viewHolder.tvDocumentMessageTime.setVisibility(View.GONE);
                    viewHolder.meesageDocumentDelivery.setVisibility(View.GONE);
                    Log.e("Adapter", "=========File Path==========" + filePath);

                    viewHolder.ivThumbnail.setImageResource(R.drawable.attach_document);
                    viewHolder.rlDocumentView.setVisibility(View.GONE);
                } else {
                    Log.e("Adapter", "=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                    viewHolder.flThumbNail.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textDocumentView.setVisibility(View.GONE);
                    viewHolder.rlDocumentView.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(combinationMessage.getBody()) && combinationMessage.getBody().contains("TempVoiceNote")) {
                // A voice-note upload has no measurable progress here, so the circular view spins
                // and the play button stays invisible but keeps its space.
                if (ownMessage) {
                    viewHolder.rlVoiceNote.setVisibility(View.VISIBLE);
                    viewHolder.textDocumentView.setVisibility(View.GONE);
                    viewHolder.progressVoiceNote.setVisibility(View.VISIBLE);
                    viewHolder.ivPLayButton.setVisibility(View.INVISIBLE);
                    viewHolder.progressVoiceNote.spin();
                    circleProgressView = viewHolder.progressVoiceNote;
                } else {
                    Log.e("Adapter", "=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                    viewHolder.flThumbNail.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.textDocumentView.setVisibility(View.GONE);
                    viewHolder.rlDocumentView.setVisibility(View.VISIBLE);
                }

            } else {
                // Plain text messages. A null state on an own message shows the "sent" icon.
                viewHolder.flThumbNail.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                setViewVisibility(viewHolder.textMessageView, View.VISIBLE);
                viewHolder.messageTextView.setText(combinationMessage.getBody());
                viewHolder.timeTextMessageTextView.setText(DateUtils.formatTimeWith12Hour(combinationMessage.getCreatedDate()));

                if (ownMessage && combinationMessage.getState() != null) {
                    Log.e("Message", " : Message :" + combinationMessage.getBody() + " : State : " + combinationMessage.getState());
                    setMessageStatus(viewHolder.messageDeliveryStatusImageView,
                            State.DELIVERED.equals(combinationMessage.getState()),
                            State.READ.equals(combinationMessage.getState()));
                } else if (ownMessage && combinationMessage.getState() == null) {
                    viewHolder.messageDeliveryStatusImageView.setImageResource(R.drawable.ic_status_mes_sent);
                }
            }
        }

        // An incoming message that is not yet READ is marked READ locally before the status
        // command starts. Later rebinds of the same message then skip sending the read status
        // again. Nothing is sent while the network is unavailable.
        if (!ownMessage && baseActivity.isNetworkAvailable() && combinationMessage.getState() != null) {
            if (!combinationMessage.getState().equals(State.READ)) {
                combinationMessage.setState(State.READ);

                QBUpdateStatusMessageCommand.start(baseActivity,
                        ChatUtils.createQBDialogFromLocalDialog(dataManager, dialog),
                        combinationMessage, true);
            }
        }

        // The rescan over every item runs only when the final list item, a friend request, is
        // bound.
        if (lastRequestMessage) {
            findLastFriendsRequest();
        }

        // Example: a request at position 3 and an info row at 5. Once row 5 has been bound,
        // lastInfoRequestPosition is 5, and 3 < 5 clears the request position, so no request row
        // shows actions. Because this depends on which rows have been bound so far, the outcome
        // follows scroll order.
        if (lastRequestPosition != EMPTY_POSITION && lastRequestPosition < lastInfoRequestPosition) {
            lastRequestPosition = EMPTY_POSITION;
        } else if (lastRequestPosition != EMPTY_POSITION && lastRequestPosition == position) {
            setVisibilityFriendsActions(viewHolder, View.VISIBLE);
            // The accept and reject callbacks receive this row's position and the user id of the
            // message's dialog occupant.
            initListeners(viewHolder, position,
                    combinationMessage.getDialogOccupant().getUser().getUserId());
        }

        // Polls the player position every 100 ms to move the voice note seek bar
        final Runnable mUpdateTimeTask = new Runnable() {
            public void run() {
                if (mediaPlayer != null) {
                    double timeElapsed = mediaPlayer.getCurrentPosition();
                    double finalTime = mediaPlayer.getCurrentPosition();
                    // The player position in milliseconds becomes the message's seek progress.
                    // Rebinding the row lets the voice-note branch push it into the seek bar.
                    combinationMessage.setSeekBarProgress((int) finalTime);
                    notifyItemChanged(position);

                }
                // The runnable reposts itself until a pause, a new play or completion removes it
                // from mHandler.
                mHandler.postDelayed(this, 100);
            }
        };


        try {
            viewHolder.ivPLayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path comes from the tag set in the voice-note branch, so rows from other
                    // branches keep whatever tag their button last received.
                    String path = (String) v.getTag();

                    if (StringUtils.isValid(path)) {
                        // Pausing keeps the stored progress. The next play seeks back to it after
                        // prepare, so playback resumes where it stopped.
                        if (combinationMessage.isVoiceNotePlaying()) {
                            combinationMessage.setVoiceNotePlaying(false);
                            mediaPlayer.pause();
                            combinationMessage.setSeekBarMaxValue(combinationMessage.getSeekBarMaxValue());
                            combinationMessage.setSeekBarProgress(combinationMessage.getSeekBarProgress());
                            notifyItemChanged(position);
                            // Dropping every pending post stops the seek-bar polling while paused.
                            mHandler.removeCallbacksAndMessages(null);
                        } else {

                            // Every other voice-note row is marked stopped and its progress and
                            // maximum zeroed, because the shared player is about to be reset for
                            // this note.
                            for (int i = 0; i < getItemCount(); i++) {
                                CombinationMessage cm = getItem(i);
                                if (i != position && cm.isAttachment() && StringUtils.isValid(cm.getAttachment().getName()) && cm.getAttachment().getName().contains("voiceNote")) {
                                    cm.setVoiceNotePlaying(false);
                                    cm.setSeekBarProgress(0);
                                    cm.setSeekBarMaxValue(0);

                                }
                            }

                            // The full refresh redraws the rows that were just reset. The
                            // following notifyItemChanged then redraws this row with the pause
                            // icon.
                            notifyDataSetChanged();

                            combinationMessage.setVoiceNotePlaying(true);
                            notifyItemChanged(position);
                            // reset returns the shared player to its idle state, which
                            // setDataSource requires before a new source can be loaded.
                            mediaPlayer.reset();
                            try {
                                mediaPlayer.setDataSource(String.valueOf(Uri
                                        .parse(path)));
                            } catch (IOException e) {
                                e.printStackTrace();
                                combinationMessage.setVoiceNotePlaying(false);
                                return;
                            }
                            try {
                                // prepare is synchronous and blocks the calling thread until the
                                // local file is ready. A failure here or in setDataSource clears
                                // the playing flag and returns without starting playback.
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                combinationMessage.setVoiceNotePlaying(false);
                                return;
                            }
                            mediaPlayer.start();
                            // Seeking to the stored progress resumes a paused note. A note whose
                            // values were zeroed starts at 0.
                            mediaPlayer.seekTo(combinationMessage.getSeekBarProgress());
                            double finalTime = mediaPlayer.getDuration();
                            // The duration in milliseconds becomes the seek bar maximum, matching
                            // the millisecond progress written by the polling loop.
                            combinationMessage.setSeekBarMaxValue((int) finalTime);
                            mHandler.removeCallbacksAndMessages(null);
                            // Earlier posts are removed before the new loop starts, so only one
                            // polling runnable is running at a time.
                            mHandler.postDelayed(mUpdateTimeTask, 100);


                            // On completion, polling stops and the note's playing state, maximum
                            // and progress return to zero before the row is redrawn.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mHandler.removeCallbacks(mUpdateTimeTask);
                                    combinationMessage.setVoiceNotePlaying(false);
                                    combinationMessage.setSeekBarMaxValue(0);
                                    combinationMessage.setSeekBarProgress(0);
                                    notifyItemChanged(position);
                                }
                            });

                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Exception on Play Button" + e.getMessage());
        }
        if (viewHolder.seekBar != null) {
            viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags on the row that is playing move the shared player.
                    // Programmatic setProgress calls from binding arrive with fromUser false and
                    // are ignored.
                    if (fromUser && mediaPlayer != null && combinationMessage.isVoiceNotePlaying()) {
                        mediaPlayer.seekTo(progress);
                        Log.e(TAG, "Progress Changed seek : " + progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    Log.e(TAG, "Start Tracking Touch" + seekBar);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.e(TAG, "Stop Tracking Touch" + seekBar);
                }
            });
        }

        try {
            viewHolder.ivDownloadDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Attachment attachment = (Attachment) v.getTag();
                    // The downloading look is applied on every tap. The isFileDownloading guard
                    // ensures repeated taps start only one download, and the flag is set right
                    // after starting it.
                    setUIAsDownloading(viewHolder);
                    if (!combinationMessage.isFileDownloading()) {
                        downloadDocument(combinationMessage, viewHolder, isOwnMessage, false);
                        combinationMessage.setIsFileDownloading(true);
                        notifyItemChanged(position);
                    }

                }
            });
        } catch (Exception e) {
            Log.e("Exception", "Initialize On CLick" + e);
        }


        try {
            viewHolder.attachImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode a tap on the image toggles selection like the row click.
                    // Otherwise it opens the preview.
                    if (selectedMessages.size() > 0) {
                        if (selectedMessages.contains(combinationMessage)) {
                            selectedMessages.remove(combinationMessage);
                            combinationMessage.setIsSelected(false);
                        } else {
                            combinationMessage.setIsSelected(true);
                            selectedMessages.add(combinationMessage);
                        }
                        notifyItemChanged(position);
                    } else {
                        try {
                            // The tag is set only in the image branch, so a failed cast or null
                            // attachment is caught and logged instead of opening the preview.
                            CombinationMessage cm = (CombinationMessage) v.getTag();
                            v.startAnimation(AnimationUtils.loadAnimation(baseActivity,
                                    R.anim.chat_attached_file_click));
                            PreviewImageActivity.start(baseActivity,
                                    cm.getAttachment().getRemoteUrl(), cm);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception showing image==" + e);
                        }
                    }
                    visibleDeleteButton(selectedMessages);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "====Exception On Click===== :" + e);
        }

        try {

            // Same rule as the row long-press: it starts selection only when nothing is selected.
            viewHolder.attachImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (selectedMessages.size() == 0) {
                        selectedMessages.add(combinationMessage);
                        combinationMessage.setIsSelected(true);
                        notifyItemChanged(position);
                        visibleDeleteButton(selectedMessages);
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "======Exception Long ZClick======" + e);
        }

        try {
            // A long press on a document always consumes the event when nothing is selected, but
            // it selects the message only when isFileDownloaded is true. A document not yet
            // downloaded therefore cannot start selection mode.
            viewHolder.textDocumentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (selectedMessages.size() == 0) {
                        if (combinationMessage.isFileDownloaded()) {
                            selectedMessages.add(combinationMessage);
                            combinationMessage.setIsSelected(true);
                            notifyItemChanged(position);
                            visibleDeleteButton(selectedMessages);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            Log.e("Adapter", "On Long Click Listrner Document " + e);
        }


        try {
            // In selection mode only downloaded documents toggle. Outside it, the tap opens the
            // local copy with viewFile, or starts a single download when the file is missing,
            // using the own or Downloads path as in the bind code.
            viewHolder.textDocumentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedMessages.size() > 0) {
                        if (combinationMessage.isFileDownloaded()) {
                            if (selectedMessages.contains(combinationMessage)) {
                                selectedMessages.remove(combinationMessage);
                                combinationMessage.setIsSelected(false);
                            } else {
                                combinationMessage.setIsSelected(true);
                                selectedMessages.add(combinationMessage);
                            }
                        }
                        notifyItemChanged(position);
                        visibleDeleteButton(selectedMessages);
                    } else {
                        if (combinationMessage.getAttachment() != null && !TextUtils.isEmpty(combinationMessage.getAttachment().getName())) {
                            final String externalDirectoryPath = "/" + baseActivity.getString(R.string.app_name);
                            final String filePath = Environment.getExternalStorageDirectory() + externalDirectoryPath + "/Downloads/" + combinationMessage.getAttachment().getName();
                            final String ownfilePath = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();
                            if (isOwnMessage) {
                                if (isOwnFileExists(combinationMessage.getAttachment().getName())) {
                                    viewFile(ownfilePath, combinationMessage.getAttachment().getName(),
                                            getIntentDataAndType(ownfilePath));
                                } else {
                                    setUIAsDownloading(viewHolder);
                                    if (!combinationMessage.isFileDownloading()) {
                                        downloadDocument(combinationMessage, viewHolder, isOwnMessage, false);
                                        combinationMessage.setIsFileDownloading(true);
                                        notifyItemChanged(position);

                                    }
                                }
                            } else {
                                if (isFileExist(combinationMessage.getAttachment().getName())) {
                                    viewFile(filePath, combinationMessage.getAttachment().getName(),
                                            getIntentDataAndType(filePath));
                                } else {
                                    setUIAsDownloading(viewHolder);
                                    if (!combinationMessage.isFileDownloading()) {
                                        downloadDocument(combinationMessage, viewHolder, isOwnMessage, false);
                                        combinationMessage.setIsFileDownloading(true);
                                        notifyItemChanged(position);

                                    }
                                }
                            }
                        }
                    }
                }

            });
        } catch (Exception e) {
            Log.e("Exception", "On click Document View :" + e);
        }

        try {
            viewHolder.ivForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwarding goes through the overridable hook with the full message.
                    onForwardAttachmentClicked(combinationMessage);

                }
            });
        } catch (Exception e) {
            Log.e("Adapter", "Exception IvForward Click : " + e.getMessage());
        }

        try {
            viewHolder.ivForWardDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForwardAttachmentClicked(combinationMessage);
                }
            });
        } catch (Exception e) {
            Log.e("Adapter", "Exception On Forward Document : " + e);
        }

    }


    /**
     * Empties the list through the inherited clear(); selection state and playback are not touched
     * here.
     */
    public void deleteAllMessages() {
        clear();
    }

    /**
     * Empty here; a subclass can override this to forward the message.
     */
    protected void onForwardAttachmentClicked(CombinationMessage combinationMessage) {
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    protected void onDownloadAttachmentClicked(Attachment attachment, boolean isIncome) {

    }


    /**
     * Empty hook, called after every selection change with the live list, not a copy.
     */
    protected void visibleDeleteButton(ArrayList<CombinationMessage> selectedMessages) {
    }


    @Override
    public int getItemViewType(int position) {
        // The row type comes from the base overload that inspects the message. onCreateViewHolder
        // handles notification, own and opponent types.
        return getItemViewType(getItem(position));
    }

    public void resetDataAfterDelete() {
        // The list is cleared and then replaced with a fresh one, and the full rebind paints every
        // row transparent because selection mode is now off.
        selectedMessages.clear();
        selectedMessages = new ArrayList<CombinationMessage>();
        notifyDataSetChanged();
    }

    public void clearLastRequestMessagePosition() {
        // Hides the accept and reject buttons at the next rebind, until a rescan finds a pending
        // request again.
        lastRequestPosition = EMPTY_POSITION;
    }

    public void findLastFriendsRequestMessagesPosition() {
        // run() is called directly instead of start(), so the scan runs on the calling thread and
        // is finished when this method returns.
        new FindLastFriendsRequestThread().run();
    }

    /**
     * The accept icon, divider and reject icon always share one visibility.
     */
    private void setVisibilityFriendsActions(ViewHolder viewHolder, int visibility) {
        setViewVisibility(viewHolder.acceptFriendImageView, visibility);
        setViewVisibility(viewHolder.dividerView, visibility);
        setViewVisibility(viewHolder.rejectFriendImageView, visibility);
    }

    /**
     * Position and occupant id are captured now, so a row rebound at another position needs these
     * listeners installed again, which onBindViewHolder does.
     */
    private void initListeners(ViewHolder viewHolder, final int position, final int occupantId) {
        viewHolder.acceptFriendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                friendOperationListener.onAcceptUserClicked(position, occupantId);
            }
        });
        viewHolder.rejectFriendImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                friendOperationListener.onRejectUserClicked(position, occupantId);
            }
        });
    }

    private void findLastFriendsRequest() {
        // Scans in list order, so lastRequestPosition ends at the highest matching index. The
        // field is not reset first: when nothing matches, the previous value stays.
        for (int i = 0; i < getAllItems().size(); i++) {
            findLastFriendsRequest(i, getAllItems().get(i));
        }
    }

    private void findLastFriendsRequest(int position, CombinationMessage combinationMessage) {
        if (combinationMessage.getNotificationType() != null) {
            boolean own = !combinationMessage.isIncoming(currentUser.getId());
            boolean requestMessage = DialogNotification.Type.FRIENDS_REQUEST.equals(
                    combinationMessage.getNotificationType());

            // Only incoming friend requests from users absent from the friend table qualify. A
            // request that was already accepted, or that the current user sent, never gets the
            // buttons.
            if (requestMessage && !own && dataManager.getFriendDataManager().getByUserId(
                    combinationMessage.getDialogOccupant().getUser().getUserId()) == null) {
                lastRequestPosition = position;
            }
        }
    }

    /**
     * Its run() performs the same scan as findLastFriendsRequest.
     */
    private class FindLastFriendsRequestThread extends Thread {

        @Override
        public void run() {
            findLastFriendsRequest();
        }
    }


    /**
     * Returns the frame nearest to 2 seconds of the video at src, or null when the retriever
     * rejects the source or cannot decode it. The empty map is passed as the header argument of
     * setDataSource.
     */
    public static Bitmap getVideoFrame(Context context, String src){
        Uri uri = Uri.parse(src);
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(uri.toString(), new HashMap());
            // getFrameAtTime takes microseconds, so 2000000 is 2 seconds. OPTION_CLOSEST may
            // return a non-key frame at that exact time.
            bitmap = mmr.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch(RuntimeException re){
            re.printStackTrace();
        } finally {
            // The retriever is released on every path, and any error raised by release itself is
            // ignored, so the method still returns the bitmap or null.
            try {
                mmr.release();
            } catch (IOException | RuntimeException ex) {
            }
        }
        return bitmap;
    }



    /**
     * Grabs a frame with the FFmpeg-based retriever, which accepts a local path or a URL through
     * the same setDataSource call. It returns null if the source is rejected with
     * IllegalArgumentException; any other Throwable reaches the caller.
     */
    public static Bitmap retriveVideoFrameFromURL(String videoPath)
            throws Throwable {

        FFmpegMediaMetadataRetriever mediaMetadataRetriever = new FFmpegMediaMetadataRetriever();


        try {
            mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());

            // The default frame is fetched first. The later sync frame is tried only when this one
            // succeeded.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
            if (bitmap != null) {
                // Prefer the frame at 4 seconds, keeping the first frame if that fails
                Bitmap laterFrame = mediaMetadataRetriever.getFrameAtTime(4 * 1000000, FFmpegMediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (laterFrame != null) {
                    bitmap = laterFrame;
                }
            }

            if(bitmap != null) {
                Log.e("Thumbnail", "Extracted frame");
            }else{
                Log.e("Thumbnail", "Failed to extract frame");
            }

            return bitmap;
        } catch (IllegalArgumentException ex) {
            Log.e("Adapter", "======Exception=====" + ex);
            ex.printStackTrace();
            return null;
        } finally {
            // The retriever is released on every path, including the early null return and any
            // thrown Throwable.
            mediaMetadataRetriever.release();
        }
    }

}
