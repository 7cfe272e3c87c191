package com.quickblox.q_municate;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBDevice;
import com.quickblox.q_municate.ui.utils.GcmSubScriptionEvent;
import com.quickblox.q_municate.tasks.TaskRemovedService;
import com.quickblox.q_municate.utils.helpers.AppSharedHelper;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.q_municate_db.managers.DataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class App extends Application {

    /**
     * Set by the call screen while a call is running.
     */
    public static boolean IS_CALL_ACTIVE;

    private static App instance;

    private AppSharedHelper appSharedHelper;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DataManager.init(this);
        CoreSharedHelper.init(this);
        appSharedHelper = new AppSharedHelper(this);

        // lets the app notice when the user swipes its task away
        startService(new Intent(this, TaskRemovedService.class));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Subscribes this device, by the device id that logout looks for, to push notifications under
     * the registration id that a sign-in posts.
     */
    @Subscribe
    public void onGcmSubscription(GcmSubScriptionEvent event) {
        String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        try {
            QBPushNotifications.createSubscription(new QBDevice(deviceId), event.getRegistrationId()).perform();
        } catch (QBResponseException e) {
            Log.e(App.class.getSimpleName(), "Push subscription failed: " + e.getMessage());
        }
    }

    public AppSharedHelper getAppSharedHelper() {
        return appSharedHelper;
    }
}
