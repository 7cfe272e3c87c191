/*
 * Shows long toasts through the application context, so they can be raised without an activity.
 * One overload takes a string resource, the other ready text.
 */
package com.quickblox.q_municate.utils;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.quickblox.q_municate.App;

public class ToastUtils {

    public static void longToast(@StringRes int textResId) {
        Toast.makeText(App.getInstance(), textResId, Toast.LENGTH_LONG).show();
    }

    public static void longToast(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
