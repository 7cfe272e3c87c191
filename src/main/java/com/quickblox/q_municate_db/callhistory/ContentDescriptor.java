package com.quickblox.q_municate_db.callhistory;

import android.net.Uri;

public class ContentDescriptor {

    /**
     * Must equal the provider's android:authorities in the manifest.
     */
    public static final String AUTHORITY = "com.quickblox.q_municate.callhistory";

    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
}
