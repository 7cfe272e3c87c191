/*
 * Shows or hides the soft keyboard through the input method service, either for an activity's
 * focused view or for any given view.
 */
package com.quickblox.q_municate.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void showKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than forces, so a keyboard already shown implicitly may be hidden
        // instead.
        if (imm != null){
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null){
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Uses the given view's own window token, so unlike the activity version it needs no focused
     * view; flags 0 ask for an unconditional hide.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
