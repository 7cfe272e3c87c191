package com.quickblox.q_municate.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.quickblox.q_municate.App;

import java.util.List;

public class SystemUtils {

    /**
     * True while the app's process is in the foreground, i.e. one of its screens is shown.
     */
    public static boolean isAppRunningNow() {
        App app = App.getInstance();
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager().getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(app.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The class name of the activity on top of the app's task, or null when there is none.
     */
    public static String getNameActivityOnTopStack() {
        List<ActivityManager.RunningTaskInfo> tasks = getActivityManager().getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    private static ActivityManager getActivityManager() {
        return (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    }
}
