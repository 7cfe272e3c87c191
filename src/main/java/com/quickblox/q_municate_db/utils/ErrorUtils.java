/*
 * Shows an error as a long Android toast, taken either from a message string or from an
 * exception's message.
 */
package com.quickblox.q_municate_db.utils;

import android.content.Context;
import android.widget.Toast;

public class ErrorUtils {

    public static void showError(Context context, String error) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }

    public static void showError(Context context, Exception exception) {
        showError(context, exception.getMessage());
    }
}
