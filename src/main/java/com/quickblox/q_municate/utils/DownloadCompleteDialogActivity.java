/*
 * Activity that exists only to show a download-finished dialog for the file named in its
 * "fileName" extra. Choosing Downloads opens the system downloads list through
 * Downloader.showDownloads; either button then finishes the activity.
 */
package com.quickblox.q_municate.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quickblox.q_municate.R;

public class DownloadCompleteDialogActivity extends Activity {
    String fileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            if (getIntent().hasExtra("fileName"))
                fileName = getIntent().getStringExtra("fileName");


        }
        // The dialog is tied to this activity, so finishing in each button handler closes both
        // together.
        new AlertDialog.Builder(this).setTitle(getString(R.string.app_name)).setMessage("\"" + fileName + "\" has been downloaded successfully").setIcon(R.drawable.app_icon).setPositiveButton("Downloads", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Downloader.showDownloads(DownloadCompleteDialogActivity.this);
                DownloadCompleteDialogActivity.this.finish();
            }
        }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                DownloadCompleteDialogActivity.this.finish();
            }
        }).show();
    }
}
