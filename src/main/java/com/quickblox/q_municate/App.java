package com.quickblox.q_municate;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quickblox.q_municate.tasks.TaskRemovedService;
import com.quickblox.q_municate.utils.helpers.AppSharedHelper;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.q_municate_db.managers.DataManager;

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
    }

    public AppSharedHelper getAppSharedHelper() {
        return appSharedHelper;
    }
}
