/*
 * Base of the RecyclerView adapters that list a chat's messages. Each message gets a row type from
 * its notification flag and its sender. Subclasses inflate and bind the rows, and resetUI together
 * with the null-tolerant setViewVisibility lets one ViewHolder class serve every row layout.
 * Attachments are looked up by file name in the app's data directory for the user's own files and
 * in <app_name>/Downloads for received ones. downloadDocument fetches a missing file through
 * DownloadFileFromURL, which marks the message and redraws the row through updateDownloadComplete.
 * Files are opened through a FileProvider uri in an ACTION_VIEW intent.
 */
package com.quickblox.q_municate.ui.adapters.chats;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.adapters.base.BaseClickListenerViewHolder;
import com.quickblox.q_municate.utils.StorageUtil;
import com.quickblox.q_municate.utils.image.ImageLoaderUtils;
import com.quickblox.q_municate.utils.listeners.ChatUIHelperListener;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.CombinationMessage;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.Attachment;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.users.model.QBUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

/**
 * Shared part of the private and group message lists: the rows' holder, the row types, file
 * look-ups in the download folders, attachment downloads and the helpers the rows use.
 */
public abstract class BaseDialogMessagesAdapter
        extends RecyclerView.Adapter<BaseClickListenerViewHolder<CombinationMessage>> {

    private static final String TAG = BaseDialogMessagesAdapter.class.getSimpleName();

    /**
     * Row types returned by getItemViewType; subclasses choose the layout to inflate from these
     * values.
     */
    public static final int TYPE_NOTIFICATION_MESSAGE = 0;
    public static final int TYPE_OWN_MESSAGE = 1;
    public static final int TYPE_OPPONENT_MESSAGE = 2;

    /**
     * Folder under <app_name> that holds received files; getDownloadsDirectory builds the path
     * from it.
     */
    private static final String DOWNLOADS_FOLDER = "Downloads";
    /**
     * getUriForFile only accepts an authority that a FileProvider declared in the app's manifest
     * answers to, so this string and that declaration must stay identical.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.quickblox.q_municate.chatfiles";

    protected BaseActivity baseActivity;
    protected LayoutInflater layoutInflater;
    /**
     * Shared with the caller, not copied; clear empties the caller's list as well.
     */
    protected List<CombinationMessage> objectsList;
    protected QBUser currentUser;
    protected DataManager dataManager;
    protected Dialog dialog;
    protected ChatUIHelperListener chatUIHelperListener;
    protected ColorUtils colorUtils;

    private DisplayImageOptions attachImageOptions;

    public BaseDialogMessagesAdapter(BaseActivity baseActivity, List<CombinationMessage> objectsList) {
        this.baseActivity = baseActivity;
        this.objectsList = objectsList;
        layoutInflater = LayoutInflater.from(baseActivity);
        currentUser = AppSession.getSession().getUser();
        dataManager = DataManager.getInstance();
        colorUtils = new ColorUtils(baseActivity);
        // While an attachment loads, the row shows the video placeholder; if loading fails, it
        // shows the document icon. The image is cached in memory and on disk, so rebinding a
        // recycled row does not fetch it again.
        attachImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder_video)
                .showImageOnFail(R.drawable.attach_document)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return objectsList.size();
    }

    public CombinationMessage getItem(int position) {
        return objectsList.get(position);
    }

    /**
     * Returns the live list, so changes made through it bypass the adapter until
     * notifyDataSetChanged is called.
     */
    public List<CombinationMessage> getAllItems() {
        return objectsList;
    }

    /**
     * The whole list is replaced, so every row is redrawn rather than only the changed ones.
     */
    public void setList(List<CombinationMessage> objectsList) {
        this.objectsList = objectsList;
        notifyDataSetChanged();
    }

    public void clear() {
        objectsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Takes a message rather than a position. The notification check comes first, so a
     * notification is type 0 even when the current user sent it.
     */
    public int getItemViewType(CombinationMessage combinationMessage) {
        if (combinationMessage.getNotificationType() != null) {
            return TYPE_NOTIFICATION_MESSAGE;
        }
        // isIncoming is given the signed-in user's id, so a message from anyone else counts as an
        // opponent's row.
        return combinationMessage.isIncoming(currentUser.getId()) ? TYPE_OPPONENT_MESSAGE : TYPE_OWN_MESSAGE;
    }

    /**
     * Called when a download of the attachment at this url has finished; the lists mark the row
     * as downloaded and redraw it.
     */
    public void updateDownloadComplete(String url) {
    }

    /**
     * Hides every part of a message row, so the bind shows only the part its message needs.
     */
    protected void resetUI(ViewHolder viewHolder) {
        // Rows are recycled, so a row still shows the parts bound for its previous message.
        // Without this reset, a text message could show the last video's thumbnail or a running
        // progress bar.
        setViewVisibility(viewHolder.textMessageView, View.GONE);
        setViewVisibility(viewHolder.progressRelativeLayout, View.GONE);
        setViewVisibility(viewHolder.textDocumentView, View.GONE);
        setViewVisibility(viewHolder.rlVoiceNote, View.GONE);
        setViewVisibility(viewHolder.llTimeVoiceNote, View.GONE);

        // These defaults are visible; the other parts of the row start hidden until the bind turns
        // them on.
        setViewVisibility(viewHolder.timeTextMessageTextView, View.VISIBLE);
        setViewVisibility(viewHolder.ivForward, View.GONE);
        setViewVisibility(viewHolder.rlMain, View.VISIBLE);
        setViewVisibility(viewHolder.flThumbNail, View.VISIBLE);
        setViewVisibility(viewHolder.ivThumbnail, View.VISIBLE);
        setViewVisibility(viewHolder.ivThumbnailHover, View.GONE);
        setViewVisibility(viewHolder.ivPlayVideo, View.GONE);
        setViewVisibility(viewHolder.ivPlay, View.VISIBLE);
        setViewVisibility(viewHolder.progressBar, View.GONE);
        setViewVisibility(viewHolder.tvVideoFileSize, View.VISIBLE);
        setViewVisibility(viewHolder.rlDocumentView, View.VISIBLE);
        setViewVisibility(viewHolder.progressBarDocument, View.GONE);
        setViewVisibility(viewHolder.tvDocumentMessageTime, View.VISIBLE);
        setViewVisibility(viewHolder.meesageDocumentDelivery, View.VISIBLE);
        setViewVisibility(viewHolder.ivPLayButton, View.VISIBLE);
        setViewVisibility(viewHolder.progressVoiceNote, View.GONE);
    }

    /**
     * Rows of different kinds hold different views, so a view may be absent (null) here.
     */
    protected void setViewVisibility(View view, int visibility) {
        // findViewById leaves a field null when the row's layout lacks that id, so a missing view
        // is skipped instead of throwing.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setMessageStatus(ImageView imageView, boolean messageDelivered, boolean messageRead) {
        // Read is checked before delivered, so a message that is both read and delivered shows the
        // read icon.
        if (messageRead) {
            imageView.setImageResource(R.drawable.ic_status_mes_read);
        } else if (messageDelivered) {
            imageView.setImageResource(R.drawable.ic_status_mes_delivered);
        } else {
            imageView.setImageResource(R.drawable.ic_status_mes_sent);
        }
    }

    /**
     * Everything but an image is shown as a file: video, voice notes and documents.
     */
    protected boolean isDocument(Attachment attachment) {
        // IMAGE.equals is called with the attachment's type as argument, so an attachment with no
        // type also counts as a document.
        return !Attachment.Type.IMAGE.equals(attachment.getType());
    }

    protected File getDownloadsDirectory() {
        // The path is built from the app's name string, so renaming the app moves the folder that
        // isFileExist and the downloads look in.
        return new File(Environment.getExternalStorageDirectory(),
                baseActivity.getString(R.string.app_name) + "/" + DOWNLOADS_FOLDER);
    }

    /**
     * True when a received file has been downloaded into {@code <app_name>/Downloads}.
     */
    protected boolean isFileExist(String fileName) {
        // Only the name is checked, so a file of the same name from another message also counts as
        // present.
        return new File(getDownloadsDirectory(), fileName).exists();
    }

    /**
     * True when the user's own file is in the app's data directory.
     */
    protected boolean isOwnFileExists(String fileName) {
        // This is the directory that downloadDocument writes to when ownMessage is true, so both
        // sides agree on where own files live.
        return new File(StorageUtil.getAppExternalDataDirectoryFile(), fileName).exists();
    }

    protected void displayAttachImageById(String remoteUrl, ViewHolder viewHolder) {
        // Despite its name, this method takes a full remote url and loads it into the row's
        // attachment image with the options built in the constructor.
        ImageLoader.getInstance().displayImage(remoteUrl, viewHolder.attachImageView,
                attachImageOptions);
    }

    protected void displayAvatarImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageLoaderUtils.UIL_USER_AVATAR_DISPLAY_OPTIONS);
    }

    /**
     * The lower-case text after the last dot ("pdf" for "notes.PDF"), or "" without a dot.
     */
    protected String getFileExtension(String fileName) {
        // lastIndexOf picks the last dot, so "archive.tar.gz" gives "gz", "notes." gives "", and
        // ".hidden" gives "hidden".
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex < 0 ? "" : fileName.substring(dotIndex + 1).toLowerCase(Locale.US);
    }

    protected void setImagesOfFile(ViewHolder viewHolder, String extension) {
        // CENTER_CROP fills the thumbnail area and cuts off the edges of the icon.
        viewHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.ivThumbnail.setImageResource(getFileImageResource(extension));
    }

    protected void setImagesOfFileThumbnail(ViewHolder viewHolder, String extension) {
        // CENTER_INSIDE shows the whole icon scaled down inside the thumbnail area, with no
        // cropping.
        viewHolder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        viewHolder.ivThumbnail.setImageResource(getFileImageResource(extension));
    }

    private int getFileImageResource(String extension) {
        // The comparison is case-sensitive and expects lower case, which getFileExtension
        // supplies; anything other than mp4 or 3gp gets the document icon.
        if ("mp4".equals(extension) || "3gp".equals(extension)) {
            return R.drawable.placeholder_video;
        }
        return R.drawable.attach_document;
    }

    /**
     * Bytes to kilobytes, rounded to two decimals.
     */
    protected double sizeInKB(double size) {
        // For example, 126464 bytes are 123.5 KB. 123456 bytes give 120.5625 KB, which becomes
        // 12056.25, is rounded to 12056 and is then divided back to 120.56.
        return Math.round(size / 1024 * 100) / 100.0;
    }

    /**
     * The length of an audio file as "mm:ss", or "" when it cannot be read.
     */
    protected String getVoiceFileDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for a bad path, and that is caught
            // below as a RuntimeException.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return "";
            }
            // The duration is in milliseconds and is cut down to whole seconds. 75500 gives 75
            // seconds and "01:15". Minutes are not folded into hours: 3725000 gives "62:05".
            long seconds = Long.parseLong(duration) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot read the duration of " + path, e);
            return "";
        } finally {
            // The release failure is only logged; an exception thrown from finally would replace
            // the value already being returned.
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Cannot release the retriever", e);
            }
        }
    }

    /**
     * Downloads the message's file: the user's own files into the app's data directory, received
     * ones into {@code <app_name>/Downloads}. With showProgress the row's progress circle follows
     * the download. When it is done the row is redrawn through updateDownloadComplete.
     */
    protected void downloadDocument(CombinationMessage combinationMessage, ViewHolder viewHolder,
            boolean ownMessage, boolean showProgress) {
        // The flag lives on the message, not on the row, so a second tap or a rebound recycled row
        // does not start a second download of the same file.
        if (combinationMessage.isFileDownloading()) {
            return;
        }
        // The flag is set before the task starts and is cleared in onPostExecute whether the
        // download succeeded or failed, so a failed file can be requested again.
        combinationMessage.setIsFileDownloading(true);
        Attachment attachment = combinationMessage.getAttachment();
        // Own and received files go to the same directories that isOwnFileExists and isFileExist
        // later check.
        File directory = ownMessage ? StorageUtil.getAppExternalDataDirectoryFile() : getDownloadsDirectory();
        CircleProgressView progressView = null;
        if (showProgress) {
            // A file whose name contains "voiceNote" drives the voice-note circle; any other file
            // drives the thumbnail's circle.
            progressView = attachment.getName().contains("voiceNote")
                    ? viewHolder.progressVoiceNote : viewHolder.progressBar;
            setViewVisibility(progressView, View.VISIBLE);
        }
        // The url is the first parameter and the file name the second, matching how doInBackground
        // reads them. notifyRow is true here, so a finished download always redraws its row.
        new DownloadFileFromURL(true, directory, combinationMessage, progressView)
                .execute(attachment.getRemoteUrl(), attachment.getName());
    }

    /**
     * Replaces the play and download icons with progress indicators. ivDownloadDocument becomes
     * INVISIBLE rather than GONE, so the row keeps its width.
     */
    protected void setUIAsDownloading(ViewHolder viewHolder) {
        setViewVisibility(viewHolder.ivPlay, View.GONE);
        setViewVisibility(viewHolder.ivDownloadDocument, View.INVISIBLE);
        setViewVisibility(viewHolder.progressBarDocument, View.VISIBLE);
        if (viewHolder.progressBar != null) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // spin makes the circle turn without a percentage until progress values arrive.
            viewHolder.progressBar.spin();
        }
    }

    /**
     * An intent that opens the file at this path in an app that can show its type.
     */
    protected Intent getIntentDataAndType(String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(baseActivity, FILE_PROVIDER_AUTHORITY, file);
        // The mime type is looked up from the lower-case extension, because MimeTypeMap knows only
        // lower-case extensions.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // Without this grant, the receiving app could not read the content uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * path and fileName are used only for the log entry and the toast; the intent alone decides
     * what is opened.
     */
    protected void viewFile(String path, String fileName, Intent intent) {
        try {
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No app opens " + path, e);
            Toast.makeText(baseActivity, baseActivity.getString(R.string.chat_no_app_to_open, fileName),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads url (first parameter) into a file named by the second parameter. The one-argument
     * form writes into {@code <app_name>/Downloads}; with notifyRow the row of that url is redrawn
     * when the file is there.
     */
    public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

        private final boolean notifyRow;
        private final File directory;
        private final CombinationMessage combinationMessage;
        private final CircleProgressView progressView;
        /**
         * Set on the background thread and read in onPostExecute on the main thread; AsyncTask
         * makes the value written in doInBackground visible there.
         */
        private String fileName;

        /**
         * With no message and no progress circle, this form neither shows progress nor marks any
         * message; it only writes the file and, with notifyRow, redraws the row.
         */
        public DownloadFileFromURL(boolean notifyRow) {
            this(notifyRow, getDownloadsDirectory(), null, null);
        }

        DownloadFileFromURL(boolean notifyRow, File directory, CombinationMessage combinationMessage,
                CircleProgressView progressView) {
            this.notifyRow = notifyRow;
            this.directory = directory;
            this.combinationMessage = combinationMessage;
            this.progressView = progressView;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            fileName = params[1];
            File file = new File(directory, fileName);
            // The data is written under "<name>.part" and renamed only when complete, so the
            // existence checks never find a half-written file under its real name.
            File partFile = new File(directory, fileName + ".part");
            InputStream input = null;
            OutputStream output = null;
            try {
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output stream throws and the download ends as a failure.
                directory.mkdirs();
                URLConnection connection = new URL(url).openConnection();
                // The length is -1 when the server sends none; progress is then never published
                // and the circle shows no percentage.
                long length = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(partFile);
                byte[] buffer = new byte[8192];
                long total = 0;
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    total += count;
                    if (length > 0) {
                        // total is a long, so total * 100 cannot overflow for large files. 4096 of
                        // 16384 bytes gives 25.
                        publishProgress((int) (total * 100 / length));
                    }
                }
                // The stream is closed before the rename so every byte is on disk. It is then set
                // to null so finally does not close it a second time.
                output.close();
                output = null;
                // A failed rename is thrown as an IOException, so it is handled like any other
                // download failure and the part file is removed.
                if (!partFile.renameTo(file)) {
                    throw new IOException("Cannot move " + partFile + " to " + file);
                }
                // The url is returned as the success signal; onPostExecute passes it to
                // updateDownloadComplete.
                return url;
            } catch (IOException e) {
                Log.e(TAG, "Download of " + url + " failed", e);
                // The partial file is removed, so a later attempt starts from an empty file.
                partFile.delete();
                return null;
            } finally {
                // Both streams are closed on every path. Closing them here does not disturb the
                // return value, because close errors are only logged.
                closeQuietly(input);
                closeQuietly(output);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread. Storing the percentage on the message lets a row bound
            // later show the current progress, even if this circle now belongs to another message.
            if (combinationMessage != null) {
                combinationMessage.setDownloadingFileProgress(values[0]);
            }
            if (progressView != null) {
                progressView.setValue(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String url) {
            if (combinationMessage != null) {
                // The downloading flag is cleared on both success and failure, so downloadDocument
                // will accept the same message again.
                combinationMessage.setIsFileDownloading(false);
                combinationMessage.setIsFileDownloaded(url != null);
            }
            // null means doInBackground failed, so the user sees a toast naming the file and no
            // row is redrawn.
            if (url == null) {
                Toast.makeText(baseActivity, baseActivity.getString(R.string.chat_file_download_failed, fileName),
                        Toast.LENGTH_LONG).show();
            } else if (notifyRow) {
                updateDownloadComplete(url);
            }
        }

        /**
         * A failing close is logged and swallowed, so cleanup in finally cannot hide the
         * download's own result.
         */
        private void closeQuietly(java.io.Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    Log.e(TAG, "Cannot close a download stream", e);
                }
            }
        }
    }

    /**
     * The views of every kind of message row; a view that a row's layout lacks stays null.
     */
    public static class ViewHolder extends BaseClickListenerViewHolder<CombinationMessage> {

        public ProgressBar verticalProgressBar;
        public TextView messageTextView;
        public TextView timeTextMessageTextView;
        public TextView nameTextView;
        public ImageView avatarImageView;
        public TextView timeAttachMessageTextView;
        public View progressRelativeLayout;
        public ImageView attachImageView;
        public ImageView ivForward;
        public ImageView ivThumbnail;
        public View flThumbNail;
        public View rlDocumentView;
        public View rlMain;
        public ImageView ivPlay;
        public View rlVoiceNote;
        public View llTimeVoiceNote;
        public TextView tvVideoFileSize;
        public CircleProgressView progressBar;
        public ImageView ivThumbnailHover;
        public ImageView ivPlayVideo;
        public View textDocumentView;
        public TextView tvTimeVoiceNote;
        public SeekBar seekBar;
        public ImageView ivPLayButton;
        public CircleProgressView progressVoiceNote;
        public TextView tvVoiceDuration;
        public ProgressBar progressBarDocument;
        public TextView tvAttachFileName;
        public ImageView ivDownloadDocument;
        public ImageView ivForWardDocument;
        public TextView tvFileSize;
        public TextView tvDocumentMessageTime;
        public ImageView meesageDocumentDelivery;
        public View textMessageView;
        public ImageView attachDeliveryStatusImageView;
        public ImageView ivDeeliverVoiceNote;
        public ImageView messageDeliveryStatusImageView;
        public ImageView acceptFriendImageView;
        public View dividerView;
        public ImageView rejectFriendImageView;

        /**
         * The same holder class serves every row layout; findViewById leaves a field null when the
         * inflated layout lacks its id, and setViewVisibility relies on that.
         */
        public ViewHolder(BaseDialogMessagesAdapter adapter, View itemView) {
            super(adapter, itemView);
            verticalProgressBar = (ProgressBar) itemView.findViewById(R.id.attach_progressbar);
            messageTextView = (TextView) itemView.findViewById(R.id.message_textview);
            timeTextMessageTextView = (TextView) itemView.findViewById(R.id.time_text_message_textview);
            nameTextView = (TextView) itemView.findViewById(R.id.sender_name_textview);
            avatarImageView = (ImageView) itemView.findViewById(R.id.message_avatar_imageview);
            timeAttachMessageTextView = (TextView) itemView.findViewById(R.id.time_attach_message_textview);
            progressRelativeLayout = itemView.findViewById(R.id.progress_relativelayout);
            attachImageView = (ImageView) itemView.findViewById(R.id.attach_imageview);
            ivForward = (ImageView) itemView.findViewById(R.id.iv_forward);
            ivThumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
            flThumbNail = itemView.findViewById(R.id.fl_thumbnail);
            rlDocumentView = itemView.findViewById(R.id.rl_document_view);
            rlMain = itemView.findViewById(R.id.rl_main);
            ivPlay = (ImageView) itemView.findViewById(R.id.iv_play);
            rlVoiceNote = itemView.findViewById(R.id.rl_voice_note);
            llTimeVoiceNote = itemView.findViewById(R.id.ll_time_voice_note);
            tvVideoFileSize = (TextView) itemView.findViewById(R.id.tv_video_file_size);
            progressBar = (CircleProgressView) itemView.findViewById(R.id.progress_bar);
            ivThumbnailHover = (ImageView) itemView.findViewById(R.id.iv_thumbnail_hover);
            ivPlayVideo = (ImageView) itemView.findViewById(R.id.iv_play_video);
            textDocumentView = itemView.findViewById(R.id.text_document_view);
            tvTimeVoiceNote = (TextView) itemView.findViewById(R.id.tv_time_voice_note);
            seekBar = (SeekBar) itemView.findViewById(R.id.seek_bar);
            ivPLayButton = (ImageView) itemView.findViewById(R.id.iv_play_button);
            progressVoiceNote = (CircleProgressView) itemView.findViewById(R.id.progress_voice_note);
            tvVoiceDuration = (TextView) itemView.findViewById(R.id.tv_voice_duration);
            progressBarDocument = (ProgressBar) itemView.findViewById(R.id.progress_bar_document);
            tvAttachFileName = (TextView) itemView.findViewById(R.id.tv_attach_file_name);
            ivDownloadDocument = (ImageView) itemView.findViewById(R.id.iv_download_document);
            ivForWardDocument = (ImageView) itemView.findViewById(R.id.iv_forward_document);
            tvFileSize = (TextView) itemView.findViewById(R.id.tv_file_size);
            tvDocumentMessageTime = (TextView) itemView.findViewById(R.id.tv_document_message_time);
            meesageDocumentDelivery = (ImageView) itemView.findViewById(R.id.message_document_delivery);
            textMessageView = itemView.findViewById(R.id.text_message_view);
            attachDeliveryStatusImageView = (ImageView) itemView.findViewById(R.id.attach_delivery_status_imageview);
            ivDeeliverVoiceNote = (ImageView) itemView.findViewById(R.id.iv_deliver_voice_note);
            messageDeliveryStatusImageView = (ImageView) itemView.findViewById(R.id.message_delivery_status_imageview);
            acceptFriendImageView = (ImageView) itemView.findViewById(R.id.accept_friend_imageview);
            dividerView = itemView.findViewById(R.id.divider_view);
            rejectFriendImageView = (ImageView) itemView.findViewById(R.id.reject_friend_imageview);
        }
    }
}
