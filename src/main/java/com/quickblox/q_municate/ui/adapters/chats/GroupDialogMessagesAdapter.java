/*
 * Binds a group chat's message list to RecyclerView rows, choosing per message between a
 * notification line, an image attachment, a document attachment (mp4 video, voice note or other
 * file), an own-upload placeholder whose body carries a Temp marker, or plain text. Local copies
 * of own attachments are looked up under StorageUtil's app data directory, and other users' copies
 * under external storage at /<app_name>/Downloads/. Multi-select state lives in selectedMessages
 * and per-message flags: a long press starts it, later taps toggle it, and visibleDeleteButton
 * reports each change. One MediaPlayer and one Handler are shared by every row, so only one voice
 * note plays at a time, and a 100 ms polling runnable copies the playback position into the
 * message model and rebinds the row. Outside callers push download completion, thumbnails and
 * upload progress through the public update methods, which rebind the first matching row.
 */
package com.quickblox.q_municate.ui.adapters.chats;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_core.qb.commands.chat.QBUpdateStatusMessageCommand;
import com.quickblox.q_municate_core.utils.ChatUtils;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields and helpers inherited from BaseDialogMessagesAdapter (layoutInflater,
 * currentUser, dataManager, colorUtils, baseActivity, dialog, chatUIHelperListener, plus the
 * file-existence, download and view-setup helpers). It adds only selection, voice playback and the
 * per-type binding logic.
 */
public class GroupDialogMessagesAdapter extends BaseDialogMessagesAdapter {

    private static final String TAG = GroupDialogMessagesAdapter.class.getSimpleName();

    /**
     * Background applied to a row while selection mode is on and that message is selected. It is
     * resolved once in the constructor so binding does no resource lookup.
     */
    private int selectedMessageColor;

    /**
     * Transparent background applied to every row whenever no selection is active, and to
     * unselected rows while one is.
     */
    private int unSelectedMessageColor;

    /**
     * Messages picked in selection mode, in the order they were picked. An empty list means
     * selection mode is off, and every click and long-click handler branches on its size.
     * Membership checks use contains/remove, so they follow CombinationMessage's equals.
     */
    private ArrayList<CombinationMessage> selectedMessages = new ArrayList<>();

    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    public static String messageIdSelected;

    /**
     * Holds the progress view of the most recently bound own upload placeholder; every such bind
     * overwrites it.
     */
    private CircleProgressView circleProgressView;

    /**
     * A single player shared by all voice-note rows. Starting one note resets it, which ends any
     * other note that was playing.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Handler() binds to the Looper of the constructing thread, so the polling runnable and its
     * notifyItemChanged calls run on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * The listener and dialog are stored in inherited fields. The dialog is later converted to a
     * QuickBlox dialog when read receipts are sent.
     */
    public GroupDialogMessagesAdapter(BaseActivity baseActivity, List<CombinationMessage> objectsList,
                                      ChatUIHelperListener chatUIHelperListener, Dialog dialog) {
        super(baseActivity, objectsList);
        this.chatUIHelperListener = chatUIHelperListener;
        this.dialog = dialog;
        // ContextCompat.getColor resolves the color against the activity's theme and works on API
        // levels below 23.
        selectedMessageColor = ContextCompat.getColor(baseActivity, R.color.selected_message_color);
        // Uses the platform transparent color, so unselected rows show whatever lies behind them.
        unSelectedMessageColor = ContextCompat.getColor(baseActivity, android
                .R.color.transparent);
    }

    /**
     * Maps each of the three view types to its own layout but wraps all of them in the same
     * ViewHolder class. An unmatched viewType leaves the holder null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewHolder viewHolder = null;

        switch (viewType) {
            case TYPE_NOTIFICATION_MESSAGE:

                // Passing false for attachToRoot lets the RecyclerView attach the inflated row
                // itself while still using the parent's layout params.
                viewHolder = new ViewHolder(this, layoutInflater.inflate(R.layout
                        .item_notification_message, viewGroup,false));
                break;
            case TYPE_OWN_MESSAGE:

                viewHolder = new ViewHolder(this, layoutInflater.inflate(R.layout
                        .item_message_own, viewGroup, false));
                break;
            case TYPE_OPPONENT_MESSAGE:

                // Opponent rows use the group-specific layout, which carries the sender name view
                // that onBindViewHolder fills in.
                viewHolder = new ViewHolder(this, layoutInflater.inflate(R.layout
                        .item_group_message_opponent, viewGroup, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Called after a download finishes. It scans rows from the top and updates only the first
     * attachment whose remote URL equals remoteUrl, clearing its downloading flag and rebinding
     * it. For example, URL "u" held by rows 3 and 7 updates only row 3.
     */
    public void updateDownloadComplete(String remoteUrl) {
        for (int i = 0; i < getItemCount(); i++) {
            CombinationMessage combinationMessage = getItem(i);
            if (combinationMessage.getAttachment() != null && combinationMessage.getAttachment()
                    .getRemoteUrl().equals(remoteUrl)) {
                Log.e("Adapter","Updated file called ====" + combinationMessage);
                combinationMessage.setIsFileDownloaded(true);
                combinationMessage.setIsFileDownloading(false);
                // Rebinding is what makes the row re-check the local file and swap the download
                // icon for the forward button.
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Rebinds the first row whose attachment has this remote URL. The bitmap argument is not
     * stored, so the row's normal binding decides what thumbnail is shown.
     */
    public void onVideoThumnailSetted(String remoteUrl, Bitmap bitmap) {
        for (int i = 0; i < getItemCount(); i++) {
            CombinationMessage combinationMessage = getItem(i);
            if (combinationMessage.getAttachment() != null && combinationMessage.getAttachment()
                    .getRemoteUrl().equals(remoteUrl)) {
                Log.e("Adapter","Updated file called ====" + combinationMessage);
                notifyItemChanged(i);
                break;
            }
        }

    }

    /**
     * Writes the upload percentage into the first row whose body contains "Temp", meaning the
     * first pending upload placeholder, and rebinds it. For example, progress 40 leads
     * onBindViewHolder to call progressBar.setValue(40) on that row. With two pending uploads,
     * only the upper one moves.
     */
    public void showProgressOfUpdateItem(int progress) {
        for (int i = 0; i < getItemCount(); i++) {
            CombinationMessage combinationMessage = getItem(i);
            // isEmpty is checked first so a null body is skipped rather than dereferenced.
            if (!TextUtils.isEmpty(combinationMessage.getBody()) && combinationMessage.getBody().contains("Temp")){
                //Showing Progress Bar In Place of Image
                combinationMessage.setFileUploadingProgrees(progress);
                notifyItemChanged(i);
                Log.e(TAG,"=======Progress======" + progress);
                break;
            }
        }

    }

    /**
     * Delegates to the base class overload that classifies a message, so the type depends on the
     * message itself and not on its position.
     */
    @Override
    public int getItemViewType(int position) {
        return getItemViewType(getItem(position));
    }

    /**
     * Binds everything for one row in a fixed order. It sets the selection background first, then
     * content for the message kind, then read state, then wires the playback, selection, download,
     * preview and forward listeners, and finally the typeface and avatar. Listeners capture this
     * row's message and position. Views are recycled, so every visibility and image a branch
     * relies on is set explicitly on each bind.
     */
    @Override
    public void onBindViewHolder(final BaseClickListenerViewHolder<CombinationMessage>
                                                 baseClickListenerViewHolder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) baseClickListenerViewHolder;
        final CombinationMessage combinationMessage = getItem(position);

        // A message counts as own whenever it is not incoming for the current user's id.
        final boolean ownMessage = !combinationMessage.isIncoming(currentUser.getId());
        // Any notification type marks the row as a notification row, which gets body and time
        // only, with no avatar or sender name.
        boolean messageTyping = combinationMessage.getNotificationType() != null;
        Log.e(TAG,"====== Dialog Occupant ====== " + combinationMessage.getDialogOccupant() + " Own Message : " + ownMessage);
        Log.e(TAG,"====== Combination Message ======= : " + combinationMessage);
        Log.e(TAG,"====== Current User Id ======= : " + currentUser.getId());

        // Stays null for notification rows, and displayAvatarImage receives that null at the end
        // of the bind.
        String avatar = null;

        // A long press enters selection mode only when nothing is selected yet. Returning false
        // otherwise leaves the press unconsumed, so on release the click listener runs and toggles
        // the message as usual.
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
        // Toggles membership only while selection mode is on. visibleDeleteButton is called on
        // every tap, so the host sees the current list even when it is empty.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
        // The background must be reset on each bind because a recycled row may still show the
        // selected color from a different message.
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

        // Applied only when the inflated layout contains this bar, since some row layouts do not.
        if(viewHolder.verticalProgressBar != null)
            viewHolder.verticalProgressBar.setProgressDrawable(baseActivity.getResources().getDrawable(R.drawable.vertical_progressbar));

        Typeface regularTypeface = FontUtils.getRegularFont(baseActivity);
        Typeface boldTypeface = FontUtils.getBoldFont(baseActivity);

        // Notification rows show only the body text and a simple time.
        if (messageTyping) {
            viewHolder.messageTextView.setText(combinationMessage.getBody());
            viewHolder.timeTextMessageTextView.setText(DateUtils.formatDateSimpleTime
                    (combinationMessage.getCreatedDate()));
        } else {
            // resetUI clears view state left over from whatever message this recycled row showed
            // before.
            resetUI(viewHolder);
            if (ownMessage) {
                // Own rows take the avatar from the dialog occupant but show no sender name.
                avatar = combinationMessage.getDialogOccupant().getUser().getAvatar();
            } else {
                String senderName = "";
                senderName = combinationMessage.getDialogOccupant().getUser().getFullName();
                avatar = combinationMessage.getDialogOccupant().getUser().getAvatar();
                // The sender name color is derived from the user's id, so it is chosen per sender
                // and not per message.
                viewHolder.nameTextView.setTextColor(colorUtils.getRandomTextColorById(Integer.valueOf(combinationMessage.getDialogOccupant().getUser().getUserId())));
                viewHolder.nameTextView.setText(senderName);
                viewHolder.nameTextView.setTypeface(boldTypeface);

            }
            // Non-document attachments, meaning images, take this branch. The time moves from the
            // text label to the attachment label and a progress area is shown.
            if (combinationMessage.getAttachment() != null && !isDocument(combinationMessage
                    .getAttachment())) {
                viewHolder.timeTextMessageTextView.setVisibility(View.GONE);
                resetUI(viewHolder);
                viewHolder.timeAttachMessageTextView.setText(DateUtils.formatDateSimpleTime
                        (combinationMessage.getCreatedDate()));
                setViewVisibility(viewHolder.progressRelativeLayout, View.VISIBLE);

                //If File Not Found Locally Then Download From URL
                if (!isFileExist(combinationMessage.getAttachment().getName())){
                    Log.e("Adapter","File Not Exist===== Downloading=====");
                    combinationMessage.setIsFileDownloaded(false);
                    DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(true);

                    downloadFileFromURL.execute(combinationMessage.getAttachment().getRemoteUrl(),combinationMessage.getAttachment().getName());
                }else {
                    combinationMessage.setIsFileDownloaded(true);
                    Log.e("Adapter","======File Exist======");
                }
                //If File Downloaded Then Show Forward Button
                if (combinationMessage.isFileDownloaded()){
                    viewHolder.ivForward.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.ivForward.setVisibility(View.GONE);
                }

                displayAttachImageById(combinationMessage.getAttachment().getRemoteUrl(), viewHolder);

                try {

                    // The tag carries the message to the image click handler, which reads it back
                    // to open the preview.
                    viewHolder.attachImageView.setTag(combinationMessage);
                } catch (Exception e) {
                    Log.e(TAG, "Exception setting TAG : " + e);
                }
            } else if (combinationMessage.getAttachment() != null && isDocument(combinationMessage.getAttachment())) {


                viewHolder.timeTextMessageTextView.setVisibility(View.GONE);

                resetUI(viewHolder);
                // The extension taken from the file name is used as the key for the icon and
                // thumbnail helpers.
                String mimeType  = getFileExtension(combinationMessage.getAttachment().getName());
                setImagesOfFile(viewHolder,mimeType);

                Log.e("Attachment","Mime Type : " + mimeType);
                Log.e("Attachment","=====Document====");
                Log.e("Attachemnt Document :"," Document Is :" + combinationMessage.getAttachment());

                //Video & Document Thumbnail & Progress Bar

                try {
                    //File Path Of Own Message
                    String ownFilePath = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();
                    Log.e(TAG,"Own File Path =========== " + ownFilePath);

                    // The test is contains, not endsWith, so a name such as "clip.mp4.txt" is also
                    // treated as a video.
                    if (combinationMessage.getAttachment().getName().contains(".mp4")) {
                        viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                        viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                        viewHolder.rlDocumentView.setVisibility(View.GONE);
                        viewHolder.rlMain.setBackground(null);
                        viewHolder.ivPlay.setVisibility(View.VISIBLE);
                        viewHolder.rlMain.setVisibility(View.VISIBLE);
                        viewHolder.rlVoiceNote.setVisibility(View.GONE);
                        viewHolder.llTimeVoiceNote.setVisibility(View.GONE);
                        double fileSize = combinationMessage.getAttachment().getSize();
                        // sizeInKB converts the attachment size. The result is a double, so the
                        // label prints with a decimal part, for example "12.5 KB".
                        double videoSizeInKB = sizeInKB(fileSize);
                        viewHolder.tvVideoFileSize.setText(videoSizeInKB + " KB");
                        viewHolder.progressBar.setVisibility(View.GONE);


                        //If File Is Own Then Check In Own Direcotry
                        if(ownMessage){
                            if(isOwnFileExists(combinationMessage.getAttachment().getName())){
                                viewHolder.ivPlay.setImageResource(R.drawable.play_circle);
                                viewHolder.ivThumbnailHover.setVisibility(View.VISIBLE);
                                viewHolder.ivPlayVideo.setVisibility(View.VISIBLE);
                                String path = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();
                                // createVideoThumbnail decodes a frame synchronously on the
                                // binding thread. It returns null when the file cannot be read,
                                // which clears the image view.
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                                viewHolder.ivThumbnail.setImageBitmap(thumb);
                            }else {
                                viewHolder.ivThumbnailHover.setVisibility(View.GONE);
                                viewHolder.ivPlayVideo.setVisibility(View.GONE);
                                // Without a local file, the play control becomes a download icon
                                // over a placeholder image.
                                viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                                viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                            }

                        }else {
                            //If File Is Not Own Message Then Check In Downloads Directory
                            Log.e(TAG,"Is Mp4 File :" + combinationMessage);
                            if (isFileExist(combinationMessage.getAttachment().getName())) {

                                viewHolder.progressBar.setVisibility(View.GONE);
                                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                                viewHolder.ivPlay.setImageResource(R.drawable.play_circle);
                                viewHolder.ivThumbnailHover.setVisibility(View.VISIBLE);
                                viewHolder.ivPlayVideo.setVisibility(View.VISIBLE);
                                String externalDirectoryPath = baseActivity.getString(R.string.app_name);
                                String displayImagePath = Environment.getExternalStorageDirectory() + "/" + externalDirectoryPath + "/Downloads/" + combinationMessage.getAttachment().getName();
                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(displayImagePath, MediaStore.Images.Thumbnails.MINI_KIND);
                                viewHolder.ivThumbnail.setImageBitmap(thumb);

                            } else {
                                viewHolder.ivThumbnailHover.setVisibility(View.GONE);
                                viewHolder.ivPlayVideo.setVisibility(View.GONE);
                                viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                                viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                            }
                        }


                    }else if (combinationMessage.getAttachment().getName().contains("voiceNote")){
                        Log.e(TAG,"========= Voice Note ========");
                        viewHolder.textDocumentView.setVisibility(View.GONE);
                        viewHolder.llTimeVoiceNote.setVisibility(View.VISIBLE);
                        viewHolder.rlVoiceNote.setVisibility(View.VISIBLE);
                        viewHolder.rlMain.setVisibility(View.GONE);
                        viewHolder.tvTimeVoiceNote.setText(DateUtils.formatTimeWith12Hour(combinationMessage.getCreatedDate()));

                        // Progress and max are stored on the message model, so a recycled or
                        // rebound row restores the playback position that the polling runnable
                        // last wrote.
                        viewHolder.seekBar.setProgress(combinationMessage.getSeekBarProgress());
                        viewHolder.seekBar.setMax(combinationMessage.getSeekBarMaxValue());

                        String voiceNoteFileId = combinationMessage.getAttachment().getName();

                        // Stays empty while the file is not local. That empty value becomes the
                        // button tag, and the play handler acts only when StringUtils.isValid
                        // accepts the tag.
                        String voiceNoteLocalPath = "";
                        if (ownMessage) {
                            Log.e(TAG,"Voice Note Own Message Called");
                            //If VoiceNote Playing
                            if (combinationMessage.isVoiceNotePlaying()){
                                viewHolder.ivPLayButton.setImageResource(R.drawable.iv_pause);
                            }else {
                                viewHolder.ivPLayButton.setImageResource(R.drawable.ic_play_white);
                            }
                            if (isOwnFileExists(voiceNoteFileId)) {

                                viewHolder.ivPLayButton.setVisibility(View.VISIBLE);
                                viewHolder.progressVoiceNote.setVisibility(View.GONE);

                                voiceNoteLocalPath = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();
                                // The duration label is read from the local file, so it exists
                                // only after a download.
                                viewHolder.tvVoiceDuration.setText(getVoiceFileDuration(voiceNoteLocalPath));

                            } else {
                                // INVISIBLE rather than GONE keeps the button's space, so the
                                // layout does not shift when it appears after the download.
                                viewHolder.ivPLayButton.setVisibility(View.INVISIBLE);
                                viewHolder.tvVoiceDuration.setText("");
                                boolean showProgress = true;
                                // A missing voice note is fetched right away with progress shown,
                                // so no tap on a download button is needed.
                                downloadDocument(combinationMessage,viewHolder,ownMessage,showProgress);


                            }
                        } else {
                            Log.e(TAG,"====Voice Note Path : " + combinationMessage.getAttachment().getRemoteUrl());
                            //If VoiceNote Playing
                            if (combinationMessage.isVoiceNotePlaying()){
                                viewHolder.ivPLayButton.setImageResource(R.drawable.iv_pause_dark);
                            }else {
                                viewHolder.ivPLayButton.setImageResource(R.drawable.ic_play_dark);
                            }
                            if (isFileExist(voiceNoteFileId)) {

                                viewHolder.ivPLayButton.setVisibility(View.VISIBLE);
                                viewHolder.progressVoiceNote.setVisibility(View.GONE);

                                String externalDirectoryPath = "/" + baseActivity.getString(R.string.app_name) + "/Downloads";
                                voiceNoteLocalPath = Environment.getExternalStorageDirectory() + externalDirectoryPath + "/" + combinationMessage.getAttachment().getName();
                                viewHolder.tvVoiceDuration.setText(getVoiceFileDuration(voiceNoteLocalPath));

                            } else {
                                viewHolder.ivPLayButton.setVisibility(View.INVISIBLE);
                                viewHolder.tvVoiceDuration.setText("");
                                boolean showProgress = true;
                                downloadDocument(combinationMessage,viewHolder,ownMessage,showProgress);

                            }
                        }

                        // The play click handler reads the local path back from this tag.
                        viewHolder.ivPLayButton.setTag(voiceNoteLocalPath);


                    }else {
                        viewHolder.ivPlayVideo.setVisibility(View.GONE);
                        viewHolder.ivThumbnailHover.setVisibility(View.GONE);
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                        viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                        double fileSize = combinationMessage.getAttachment().getSize();
                        double videoSizeInKB = sizeInKB(fileSize);
                        viewHolder.tvVideoFileSize.setText(videoSizeInKB + " KB");
                        setImagesOfFileThumbnail(viewHolder,mimeType);
                        viewHolder.rlMain.setVisibility(View.VISIBLE);
                        viewHolder.rlVoiceNote.setVisibility(View.GONE);
                        viewHolder.llTimeVoiceNote.setVisibility(View.GONE);
                        viewHolder.rlDocumentView.setVisibility(View.GONE);
                        if (combinationMessage.isFileDownloading()){
                            viewHolder.progressBarDocument.setVisibility(View.VISIBLE);
                        }else {
                            viewHolder.progressBarDocument.setVisibility(View.GONE);
                        }
                    }
                    Log.e("Adapter","===== Video Thumbnail Sucessfully Loaded====");
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                    Log.e("Adapter","===== Video Thumbnail Error ====" + throwable.getMessage());
                }

                // The text card stays hidden for voice notes, which use their own layout.
                if (StringUtils.isValid(combinationMessage.getAttachment().getName())) {
                    if (combinationMessage.getAttachment().getName().contains("voiceNote")) {
                        setViewVisibility(viewHolder.textDocumentView, View.GONE);
                    } else {
                        setViewVisibility(viewHolder.textDocumentView, View.VISIBLE);
                    }
                }

                // Names rejected by StringUtils.isValid fall back to a fixed "File Attached"
                // label.
                if (StringUtils.isValid(combinationMessage.getAttachment().getName())) {
                    viewHolder.tvAttachFileName.setText(combinationMessage.getAttachment().getName());
                } else {
                    viewHolder.tvAttachFileName.setText("File Attached");
                }

                //Show Download Or Forward Button Depending On Whether The File Exists
                if (ownMessage) {
                    if (isOwnFileExists(combinationMessage.getAttachment().getName())) {
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        viewHolder.ivDownloadDocument.setVisibility(View.GONE);
                        viewHolder.ivForWardDocument.setVisibility(View.VISIBLE);
                        combinationMessage.setIsFileDownloaded(true);
                    } else {
                        viewHolder.ivPlay.setVisibility(View.VISIBLE);
                        viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                        viewHolder.ivDownloadDocument.setVisibility(View.VISIBLE);
                        viewHolder.ivForWardDocument.setVisibility(View.INVISIBLE);
                        combinationMessage.setIsFileDownloaded(false);
                    }
                } else if (isFileExist(combinationMessage.getAttachment().getName())) {
                    viewHolder.ivPlay.setVisibility(View.GONE);
                    viewHolder.ivDownloadDocument.setVisibility(View.GONE);
                    viewHolder.ivForWardDocument.setVisibility(View.VISIBLE);
                    combinationMessage.setIsFileDownloaded(true);
                } else {
                    viewHolder.ivPlay.setVisibility(View.VISIBLE);
                    viewHolder.ivPlay.setImageResource(R.drawable.ic_download);
                    viewHolder.ivDownloadDocument.setVisibility(View.VISIBLE);
                    viewHolder.ivForWardDocument.setVisibility(View.INVISIBLE);
                    combinationMessage.setIsFileDownloaded(false);
                }

                // The size label is filled through the same kilobyte conversion used for the video
                // size.
                double documentSize = combinationMessage.getAttachment().getSize();
                if (StringUtils.isValid(String.valueOf(documentSize))) {
                    viewHolder.tvFileSize.setVisibility(View.VISIBLE);
                    double documentSizeInKB = sizeInKB(documentSize);
                    viewHolder.tvFileSize.setText(documentSizeInKB + " KB");
                } else {
                    viewHolder.tvFileSize.setVisibility(View.GONE);
                }

                viewHolder.tvDocumentMessageTime.setVisibility(View.VISIBLE);
                viewHolder.tvDocumentMessageTime.setText(DateUtils.formatTimeWith12Hour(combinationMessage.getCreatedDate()));
                // The download click handler reads the attachment back from this tag.
                viewHolder.ivDownloadDocument.setTag(combinationMessage.getAttachment());

                // Own documents that already have a delivery state hide the separate document
                // delivery indicator.
                if (ownMessage && combinationMessage.getState() != null) {
                    viewHolder.meesageDocumentDelivery.setVisibility(View.GONE);
                }
            } else {

                // Resets the recycled row before any placeholder or text views are switched on.
                resetUI(viewHolder);

                // Placeholder checks run in order, video then picture then document then voice. A
                // body containing two markers therefore takes the first branch that matches.
                if(combinationMessage.getBody().contains("TempVideoMessage")) {
                    viewHolder.timeTextMessageTextView.setVisibility(View.GONE);
                    Log.e(TAG,"=============Inside TempVideoMessage Called=============");

                    // Only the sender sees the upload progress. Other users see the placeholder as
                    // a plain document card.
                    if (ownMessage) {
                        Log.e(TAG,"=============Inside IF TempVideoMessage Called Showing progressbar===========");
                        Log.e(TAG,"=============Dummy Video File Id============" + combinationMessage.getMessageId());

                        // substring(16) removes a leading "TempVideoMessage", which is 16
                        // characters, so this assumes the body starts with the marker.
                        String thumbPath = combinationMessage.getBody().substring(16,combinationMessage.getBody().length());
                        viewHolder.textDocumentView.setVisibility(View.VISIBLE);
                        viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        // This value is the one showProgressOfUpdateItem writes into the model
                        // before rebinding.
                        viewHolder.progressBar.setValue(combinationMessage.getFileUploadingProgrees());
                        circleProgressView = viewHolder.progressBar;
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        viewHolder.rlMain.setBackground(null);
                        viewHolder.tvVideoFileSize.setVisibility(View.GONE);
                        viewHolder.tvDocumentMessageTime.setVisibility(View.GONE);
                        viewHolder.meesageDocumentDelivery.setVisibility(View.GONE);
                        viewHolder.ivThumbnail.setImageResource(R.drawable.placeholder_video);
                        viewHolder.rlDocumentView.setVisibility(View.GONE);
                    }else {
                        Log.e(TAG,"=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                        viewHolder.flThumbNail.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.textDocumentView.setVisibility(View.GONE);
                        viewHolder.rlDocumentView.setVisibility(View.VISIBLE);

                    }
                }else if(combinationMessage.getBody().contains("TempPicMessage")) {
                    viewHolder.timeTextMessageTextView.setVisibility(View.GONE);
                    Log.e(TAG,"=============Inside TempVideoMessage Called=============");

                    if (ownMessage) {
                        Log.e(TAG,"=============Inside IF TempVideoMessage Called Showing progressbar===========");
                        Log.e(TAG,"=============Dummy Video File Id============" + combinationMessage.getMessageId());

                        // substring(14) removes a leading "TempPicMessage", which is 14
                        // characters. For example, "TempPicMessage/x/a.jpg" gives "/x/a.jpg".
                        String thumbPath = combinationMessage.getBody().substring(14,combinationMessage.getBody().length());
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
                        Log.e(TAG,"=========File Path==========" + thumbPath);
                        // decodeFile returns null when the path cannot be decoded, and
                        // extractThumbnail then also returns null, leaving the image view empty.
                        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
                        // extractThumbnail scales and center-crops the image to a 96 by 96 pixel
                        // bitmap.
                        Bitmap mThumbImage = ThumbnailUtils.extractThumbnail(bitmap, 96, 96);
                        viewHolder.ivThumbnail.setImageBitmap(mThumbImage);
                        viewHolder.rlDocumentView.setVisibility(View.GONE);
                    }else {
                        Log.e("Adapter","=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                        viewHolder.flThumbNail.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.textDocumentView.setVisibility(View.GONE);
                        viewHolder.rlDocumentView.setVisibility(View.VISIBLE);

                    }
                }else if(combinationMessage.getBody().contains("TempDocMessage")) {

                    viewHolder.timeTextMessageTextView.setVisibility(View.GONE);

                    if (ownMessage) {
                        // The 14-character "TempDocMessage" marker is removed the same way as the
                        // picture marker.
                        String thumbPath = combinationMessage.getBody().substring(14,combinationMessage.getBody().length());
                        viewHolder.textDocumentView.setVisibility(View.VISIBLE);
                        viewHolder.flThumbNail.setVisibility(View.VISIBLE);
                        viewHolder.ivThumbnail.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.ivPlay.setVisibility(View.GONE);
                        viewHolder.progressBar.setValue(combinationMessage.getFileUploadingProgrees());
                        circleProgressView = viewHolder.progressBar;
                        viewHolder.rlMain.setBackground(null);
                        viewHolder.tvVideoFileSize.setVisibility(View.GONE);
                        viewHolder.tvDocumentMessageTime.setVisibility(View.GONE);
                        viewHolder.meesageDocumentDelivery.setVisibility(View.GONE);
                        viewHolder.ivThumbnail.setImageResource(R.drawable.attach_document);
                        viewHolder.rlDocumentView.setVisibility(View.GONE);
                    }else {
                        Log.e("Adapter","=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                        viewHolder.flThumbNail.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.textDocumentView.setVisibility(View.GONE);
                        viewHolder.rlDocumentView.setVisibility(View.VISIBLE);

                    }
                }else if (!TextUtils.isEmpty(combinationMessage.getBody()) &&
                        combinationMessage.getBody().contains("TempVoiceNote")){
                    viewHolder.timeTextMessageTextView.setVisibility(View.GONE);

                    if (ownMessage) {
                        viewHolder.rlVoiceNote.setVisibility(View.VISIBLE);
                        viewHolder.textDocumentView.setVisibility(View.GONE);
                        viewHolder.progressVoiceNote.setVisibility(View.VISIBLE);
                        viewHolder.ivPLayButton.setVisibility(View.INVISIBLE);
                        viewHolder.progressVoiceNote.spin();
                        circleProgressView = viewHolder.progressVoiceNote;
                    }else {
                        Log.e("Adapter","=============Inside ELSE TempVideoMessage Called Showing progressbar===========");
                        viewHolder.flThumbNail.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        viewHolder.textDocumentView.setVisibility(View.GONE);
                        viewHolder.rlDocumentView.setVisibility(View.VISIBLE);

                    }
                }else {

                    viewHolder.timeTextMessageTextView.setVisibility(View.VISIBLE);
                    viewHolder.flThumbNail.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    setViewVisibility(viewHolder.textMessageView, View.VISIBLE);
                    viewHolder.timeTextMessageTextView.setText(DateUtils.formatDateSimpleTime
                            (combinationMessage.getCreatedDate()));
                    viewHolder.messageTextView.setText(combinationMessage.getBody());
                }


            }
        }

        // Incoming messages not yet read are marked READ locally and a status update goes to the
        // server, but only when the network is available; offline, this repeats on a later bind.
        // Own messages are marked READ and saved locally on every bind.
        if (!State.READ.equals(combinationMessage.getState()) && !ownMessage &&
                baseActivity.isNetworkAvailable()) {
            combinationMessage.setState(State.READ);
            QBUpdateStatusMessageCommand.start(baseActivity, ChatUtils.createQBDialogFromLocalDialog
                    (dataManager, dialog), combinationMessage, false);
        } else if (ownMessage) {
            combinationMessage.setState(State.READ);
            dataManager.getMessageDataManager().update(combinationMessage.toMessage(), false);
        }

        //Make changes to the UI on the runnable
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {


                if (mediaPlayer != null) {
                    double startTime = mediaPlayer.getCurrentPosition();

                    double finalTime = mediaPlayer.getCurrentPosition();

                    int seekProgress = (int) startTime;

                    combinationMessage.setSeekBarProgress(seekProgress);
                    notifyItemChanged(position);
                }

                // Rescheduling from inside run keeps the loop going without a timer thread.
                mHandler.postDelayed(this, 100);
            }

        };
        try {

            // Each voice-note button toggles play and pause for its own message, using the path
            // stored in the button tag.
            viewHolder.ivPLayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String voiceNotePath = (String) view.getTag();
                    if (StringUtils.isValid(voiceNotePath)) {


                        //If Playing Then Put On Pause
                        if (combinationMessage.isVoiceNotePlaying()) {

                            combinationMessage.setVoiceNotePlaying(false);
                            mediaPlayer.pause();
                            combinationMessage.setSeekBarMaxValue(combinationMessage.getSeekBarMaxValue());
                            combinationMessage.setSeekBarProgress(combinationMessage.getSeekBarProgress());

                            notifyItemChanged(position);
                            // Passing null removes every pending callback and message on this
                            // handler, which stops the polling loop.
                            mHandler.removeCallbacksAndMessages(null);
                        } else {

                            // Before playing, every other voice note is marked stopped and its
                            // progress and max are reset to 0, so only one row shows as playing.
                            for (int i = 0; i < getItemCount(); i++) {
                                CombinationMessage combinationMessage = getItem(i);

                                if (i != position && combinationMessage.isAttachment() && StringUtils.isValid(combinationMessage.getAttachment().getName())) {

                                    if (combinationMessage.getAttachment().getName().contains("voiceNote")){

                                        combinationMessage.setVoiceNotePlaying(false);
                                        combinationMessage.setSeekBarProgress(0);
                                        combinationMessage.setSeekBarMaxValue(0);
                                    }

                                }
                            }
                            // The full refresh redraws the rows just reset, and the following
                            // notifyItemChanged redraws this row with its new playing state.
                            notifyDataSetChanged();
                            combinationMessage.setVoiceNotePlaying(true);
                            notifyItemChanged(position);
                            // reset() returns the shared player to its idle state, which
                            // setDataSource requires, even if another note was playing or had
                            // finished.
                            mediaPlayer.reset();
                            try {
                                // Converting the Uri back with String.valueOf gives the same path
                                // string, which is handed to setDataSource.
                                mediaPlayer.setDataSource(String.valueOf(Uri.parse(voiceNotePath)));
                            } catch (IOException e) {
                                e.printStackTrace();
                                combinationMessage.setVoiceNotePlaying(false);
                                return;
                            }
                            try {
                                // prepare() is synchronous, so the click thread waits until the
                                // file is ready. If it fails, the playing flag is rolled back and
                                // nothing starts.
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                                combinationMessage.setVoiceNotePlaying(false);
                                return;
                            }
                            mediaPlayer.start();

                            //Set the maximum value of the SeekBar
                            mediaPlayer.seekTo(combinationMessage.getSeekBarProgress());
                            // getDuration gives milliseconds, which becomes the seek bar's max,
                            // the same unit as the progress the runnable writes.
                            double finalTime = mediaPlayer.getDuration();
                            combinationMessage.setSeekBarMaxValue((int) finalTime);
                            //Start the changes to the UI
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(runnable, 100);
                            // On completion, polling stops and the row's playing state, progress
                            // and max return to 0 so it redraws as stopped.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override public void onCompletion(MediaPlayer mp) {
                                    mHandler.removeCallbacks(runnable);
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
        }catch (Exception e){
            Log.e(TAG,"Exception on Play Button" + e.getMessage());

        }
        try {
            viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Dragging seeks the player only when the change comes from the user and this
                // row's note is playing. Changes from setProgress during binding are ignored.
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    if (fromUser&&mediaPlayer!=null&&combinationMessage.isVoiceNotePlaying()) {
                        mediaPlayer.seekTo(progress);
                        Log.e(TAG,"Progress Changed seek : " + progress);
                    }
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {
                    Log.e(TAG,"Start Tracking Touch" + seekBar);

                }

                @Override public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.e(TAG,"Stop Tracking Touch" + seekBar);
                }
            });
        }catch (Exception e){
            Log.e(TAG,"Exception : " + e);
        }


        try {
            // A long press on a document enters selection mode only when its file is local. It
            // still returns true while nothing is selected, which consumes the press so no click
            // follows.
            viewHolder.textDocumentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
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
        }catch (Exception e){
            Log.e("Adapter","On Long Click Listrner Document " + e);
        }




        try {
            // Shows the downloading UI on every tap, but starts a download only when the model is
            // not already flagged as downloading. This prevents duplicate downloads from repeated
            // taps.
            viewHolder.ivDownloadDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Attachment attachment = (Attachment) view.getTag();


                    //Start Downloading
                    setUIAsDownloading(viewHolder);

                    if (!combinationMessage.isFileDownloading()) {
                        boolean showProgress = true;
                        downloadDocument(combinationMessage, viewHolder, ownMessage, showProgress);
                        combinationMessage.setIsFileDownloading(true);
                    }
                }
            });
        }catch (Exception e){
            Log.e("Exception","Initilize On CLick" + e);
        }
        // A final copy of ownMessage for use inside the document click listener.
        final boolean own = ownMessage;



        try {
            // In selection mode a tap toggles the image's selection. Otherwise it plays a click
            // animation and opens the full-screen preview with the remote URL. The inner variable
            // read from the view tag shadows the captured message.
            viewHolder.attachImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

                            CombinationMessage combinationMessage =
                                    (CombinationMessage) v.getTag();
                            v.startAnimation(
                                    AnimationUtils.loadAnimation(baseActivity,
                                            R.anim.chat_attached_file_click));
                            PreviewImageActivity.start(baseActivity,
                                    combinationMessage.getAttachment().getRemoteUrl(),
                                    combinationMessage);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception showing image==" + e);
                        }
                    }

                    visibleDeleteButton(selectedMessages);
                }
            });
        }catch (Exception e){

            Log.e(TAG,"====Exception On Click===== :" + e);
        }
        try {
            // Works the same as the row long press: it selects only when nothing is selected yet
            // and otherwise leaves the press unconsumed.
            viewHolder.attachImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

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
        }catch (Exception e){
            Log.e(TAG,"======Exception Long ZClick======" + e);
        }


        try {
            // In selection mode only downloaded documents can be toggled, though the row is
            // redrawn and the host is notified in either case. Outside selection mode a tap opens
            // the local file, or starts a download when it is missing.
            viewHolder.textDocumentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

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
                            // These are the same two locations used during binding: Downloads for
                            // other users' files and the app data directory for own files.
                            String externalDirectoryPath = "/" + baseActivity.getString(R.string.app_name);
                            String displayDocumentPath = Environment.getExternalStorageDirectory() + externalDirectoryPath + "/Downloads/" + combinationMessage.getAttachment().getName();
                            String displayOwnDocumentPath = StorageUtil.getAppExternalDataDirectoryFile() + "/" + combinationMessage.getAttachment().getName();

                            if (own){
                                if (isOwnFileExists(combinationMessage.getAttachment().getName())){
                                    // getIntentDataAndType derives the intent data and type from
                                    // the local path, so viewFile can hand the file to a matching
                                    // viewer.
                                    viewFile(displayOwnDocumentPath, combinationMessage.getAttachment().getName(),getIntentDataAndType(displayOwnDocumentPath));
                                }else {

                                    setUIAsDownloading(viewHolder);

                                    if (!combinationMessage.isFileDownloading()) {
                                        boolean showProgress = true;
                                        downloadDocument(combinationMessage, viewHolder, own, showProgress);
                                        combinationMessage.setIsFileDownloading(true);
                                    }
                                }
                            }else {
                                if (isFileExist(combinationMessage.getAttachment().getName())) {
                                    viewFile(displayDocumentPath, combinationMessage.getAttachment().getName(), getIntentDataAndType(displayDocumentPath));
                                } else {

                                    setUIAsDownloading(viewHolder);

                                    if (!combinationMessage.isFileDownloading()) {
                                        boolean showProgress = true;
                                        downloadDocument(combinationMessage, viewHolder, own, showProgress);
                                        combinationMessage.setIsFileDownloading(true);
                                    }
                                }
                            }

                        }
                    }
                }
            });
        }catch (Exception e){
            Log.e("Exception","On click Document View :" + e);
        }
        try {
            // Both forward buttons pass this row's message to onForwardAttachmentClicked.
            viewHolder.ivForward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onForwardAttachmentClicked(combinationMessage);
                }
            });
        }catch (Exception e){

        }
        try {
            viewHolder.ivForWardDocument.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    onForwardAttachmentClicked(combinationMessage);
                }
            });
        } catch (Exception e){
            Log.e("Adapter","Exception IvForward click : " + e.getMessage());
        }
        // The regular typeface is applied on every bind, including notification rows.
        viewHolder.messageTextView.setTypeface(regularTypeface);

        // Runs last, after the branch above has decided the avatar, which is null for notification
        // rows.
        displayAvatarImage(avatar, viewHolder.avatarImageView);

    }

    /**
     * Does nothing here. A subclass overrides it to forward the given message's attachment.
     */
    protected void onForwardAttachmentClicked(CombinationMessage combinationMessage) {

    }

    /**
     * Does nothing here. A subclass can override it to react to attachment downloads.
     */
    protected void onDownloadAttachmentClicked(Attachment attachment){

    }

    /**
     * Does nothing here. A subclass overrides it to show or hide a delete action based on the
     * current selection, which may be empty.
     */
    protected void visibleDeleteButton(ArrayList<CombinationMessage> selectedMessages){

    }

    /**
     * Empties the selection and rebinds every row. Because binding checks the list size first,
     * backgrounds return to transparent even if a message's isSelected flag is still set.
     */
    public void resetDataAfterDelete(){
        selectedMessages.clear();
        selectedMessages = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Shows a confirmation dialog, and only the positive button deletes the stored messages for
     * the given dialog id through the data manager. Cancel just dismisses.
     */
    private void deleteMessages(final String dialogId) {
        new AlertDialog.Builder(baseActivity)
                .setMessage(baseActivity.getString(R.string.dialog_selected_messages))

                .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dataManager.getMessageDataManager().deleteMessagesByDialogId(dialogId);
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                }).show();

    }

}
