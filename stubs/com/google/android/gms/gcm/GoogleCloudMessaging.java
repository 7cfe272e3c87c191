// Stands in for the push host's registration (Google Cloud Messaging): the id under which the push
// host reaches this app on this device. No push host is asked; the id is made from the app's
// package and the sender id, so it stays the same on this device.
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String senderId) {
        return UUID.nameUUIDFromBytes((context.getPackageName() + "/" + senderId).getBytes()).toString();
    }
}
