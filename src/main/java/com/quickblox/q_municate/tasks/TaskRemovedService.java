/*
 * Unbound service that reacts when the user removes the app's task by sending a broadcast with a
 * fixed custom action and then stopping itself, so registered receivers can respond to the
 * removal.
 */
package com.quickblox.q_municate.tasks;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

public class TaskRemovedService extends Service {

    public static String TAG = TaskRemovedService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null means no client can bind to this service.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "========Task Removed==========");
        super.onTaskRemoved(rootIntent);
        removedTask();
        stopSelf();
    }

    private void removedTask() {
            Intent intent = new Intent();
             intent.setAction("com.freetalker.task.removed");
            sendBroadcast(intent);
            Log.e(TAG, "========Removed Task Successfully called======");
        }
    }
