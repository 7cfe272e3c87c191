/*
 * Contract for snackbar messages: creating, showing and hiding them, with text given as a resource
 * id or a string, a duration, and optionally an action with a click listener.
 */
package com.quickblox.q_municate.utils.bridges;

import android.view.View;

public interface SnackbarBridge {

    void createSnackBar(int resourceId, int duration);

    void showSnackbar(int resourceId, int duration);

    void showSnackbar(int resourceId, int duration,
                      int actionResourceId, View.OnClickListener onClickListener);

    void showSnackbar(String text, int duration, int actionResourceId, View.OnClickListener onClickListener);

    void hideSnackBar();
}
