/*
 * Queues a file download with the system DownloadManager and picks where it lands by whether the
 * message is the user's own. Own files go under the app's folder in external Android/data; others
 * go to an app-named folder plus a per-type subdirectory, created if missing. Each enqueued id is
 * mapped to its file name in a shared static map. It can also cancel one or every unfinished
 * download and open the system downloads screen.
 */
package com.quickblox.q_municate.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;

import java.io.File;
import java.util.HashMap;

public class Downloader {
    /**
     * Static and public, so every Downloader instance and any other class share one id-to-name
     * map; entries are added on enqueue.
     */
    public static HashMap<Long, String> downloadMap = new HashMap<Long, String>();
    public String folderName;
    private static final String TAG=Downloader.class.getSimpleName();
    Context mContext;
    Uri downloadUrl;
    DownloadManager downloadManager;
    String fileName, downloadDirectory;
    private boolean isOwnMessage;

    public Downloader(Context context, String downloadUrl,String fileName,String downloadDirectory,boolean isOwnMessage) {
        this.downloadUrl = Uri.parse(downloadUrl);
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.mContext = context;
        this.fileName=fileName;
        this.downloadDirectory = downloadDirectory;
        // Has a leading slash, e.g. "/" plus the app name, and is later joined into the external
        // storage path.
        this.folderName = "/" + mContext.getString(R.string.app_name);
        this.isOwnMessage = isOwnMessage;
    }

    public long startDownload() {
        File root = null;
        if (isOwnMessage) {
            root = StorageUtil.getAppExternalDataDirectoryFile();
            File file = new File(root, fileName);
        }
        else {
            root = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/" + downloadDirectory);
            if (!root.exists())
                root.mkdirs();
        }

        Toast.makeText(mContext, "Downloading...", Toast.LENGTH_SHORT).show();

        DownloadManager.Request request = new DownloadManager.Request(downloadUrl);
        request.setTitle(fileName);
        // Destination here is the external storage root plus Android/data/, the package name and a
        // separator, then the file name.
        if (isOwnMessage) {
            StringBuilder path = new StringBuilder();
            path.append("Android").append(File.separator).append("data")
                    .append(File.separator).append(App.getInstance().getPackageName())
                    .append(File.separator);
            request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), path + fileName)));
        }
        else
            request.setDestinationUri(Uri.fromFile(new File(root, fileName)));

        // The id returned by enqueue is what cancelDownload takes and what keys the map.
        Long reference = downloadManager.enqueue(request);
        downloadMap.put(reference, fileName);
        return reference;
    }

    public void cancelDownload(long downloadId) {
        downloadManager.remove(downloadId);
    }

    /**
     * Walks every row the DownloadManager query returns and removes each one whose status is not
     * successful, so pending, running, paused and failed entries all go.
     */
    public void cancelAllDownloads() {

        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        Cursor cursor = downloadManager.query(myDownloadQuery);
        if (cursor.moveToFirst()) {
            do {
                int statusColumn = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(statusColumn);
                int idColumn = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
                long id = cursor.getLong(idColumn);
                if (status != DownloadManager.STATUS_SUCCESSFUL) {
                    cancelDownload(id);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    public static void showDownloads(Context context) {
        Intent i = new Intent();
        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

}
