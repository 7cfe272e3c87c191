/*
 * Resolves the app's folder on external storage and creates it, with any missing parents, on first
 * use. The path variant goes through the same lookup, so it creates the folder too.
 */
package com.quickblox.q_municate.utils;

import android.os.Environment;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.R;

import java.io.File;

/**
 * The app's own folder on external storage, named after the app: {@code <external>/<app_name>}.
 */
public class StorageUtil {

    public static File getAppExternalDataDirectoryFile() {
        File directory = new File(Environment.getExternalStorageDirectory(), App.getInstance().getString(R.string.app_name));
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static String getAppExternalDataDirectoryPath() {
        return getAppExternalDataDirectoryFile().getAbsolutePath();
    }
}
