/*
 * Checks Downloader against Robolectric's shadow DownloadManager, and checks the completion dialog
 * activity. The first test queues three downloads: two go to a public folder and one, with the
 * last flag true, to the app's external data folder. It then expects cancelDownload to drop one
 * request, cancelAllDownloads to drop only the request not marked successful, and showDownloads to
 * open the system downloads screen. The second test builds DownloadCompleteDialogActivity once per
 * dialog button. It expects the quoted file name in the message and the activity to finish after
 * either click.
 */
package com.quickblox.q_municate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    @Test
    public void queuesCancelsUnfinishedAndShowsDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long done = new Downloader(app, "https://files.example.com/photo.jpg", "photo.jpg", "Downloads", false).startDownload();
        // With the last argument true, the destination is expected under Android/data/<package>,
        // and the file name is expected in the static downloadMap under the returned id.
        long pending = new Downloader(app, "https://files.example.com/notes.pdf", "notes.pdf", "Downloads", true).startDownload();
        long other = new Downloader(app, "https://files.example.com/clip.mp4", "clip.mp4", "Downloads", false).startDownload();
        assertEquals(3, manager.getRequestCount());
        assertEquals("notes.pdf", Downloader.downloadMap.get(pending));
        assertEquals("photo.jpg", shadowOf(manager.getRequest(done)).getTitle().toString());
        assertTrue(shadowOf(manager.getRequest(done)).getDestination().getPath().endsWith("/FreeTalkers/Downloads/photo.jpg"));
        assertTrue(shadowOf(manager.getRequest(pending)).getDestination().getPath()
                .endsWith("/Android/data/" + app.getPackageName() + "/notes.pdf"));

        // Only the photo is marked successful, so cancelAllDownloads can tell it apart. The count
        // goes from 3 to 2 after clip is cancelled, then to 1, and the photo's request stays.
        shadowOf(manager.getRequest(done)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // A new instance does the cancelling, so cancelAllDownloads is expected to reach the
        // pending download queued by a different instance.
        Downloader downloader = new Downloader(app, "https://files.example.com/x", "x", "Downloads", false);
        downloader.cancelDownload(other);
        assertEquals(2, manager.getRequestCount());
        downloader.cancelAllDownloads();
        assertEquals(1, manager.getRequestCount());
        assertNotNull(manager.getRequest(done));

        // The shadow application records the started intent, so its action can be read back.
        Downloader.showDownloads(app);
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void completeDialogShowsTheFileAndBothButtonsFinish() {
        // Each pass builds a new activity, because the first click is expected to finish it.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Activity activity = Robolectric.buildActivity(DownloadCompleteDialogActivity.class,
                    new Intent().putExtra("fileName", "notes.pdf")).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("\"notes.pdf\""));
            dialog.getButton(button).performClick();
            // Idling the main looper runs the work posted by the click before isFinishing is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }
}
