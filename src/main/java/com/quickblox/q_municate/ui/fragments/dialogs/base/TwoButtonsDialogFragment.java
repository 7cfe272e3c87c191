/*
 * Shows a confirmation dialog whose text and positive label come from string resources. show()
 * puts both resource ids into the fragment arguments, hands the callback over directly and shows
 * the fragment under TAG. onCreateDialog then builds the dialog from those arguments and adds a
 * fixed cancel button.
 */
package com.quickblox.q_municate.ui.fragments.dialogs.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quickblox.q_municate.R;

/**
 * A confirmation dialog with a positive and a negative button; the buttons report to the given
 * callback.
 */
public class TwoButtonsDialogFragment extends DialogFragment {

    public static final String TAG = TwoButtonsDialogFragment.class.getSimpleName();
    private static final String ARG_CONTENT = "content";
    private static final String ARG_POSITIVE = "positive";

    private MaterialDialog.ButtonCallback callback;

    public static void show(FragmentManager fragmentManager, @StringRes int contentRes,
            @StringRes int positiveRes, MaterialDialog.ButtonCallback callback) {
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENT, contentRes);
        args.putInt(ARG_POSITIVE, positiveRes);
        TwoButtonsDialogFragment fragment = new TwoButtonsDialogFragment();
        fragment.setArguments(args);
        // The callback is a plain field, not an argument, so a fragment the system recreates has a
        // null callback. The null check in onCreateDialog then leaves its buttons without one.
        fragment.callback = callback;
        fragment.show(fragmentManager, TAG);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .content(getArguments().getInt(ARG_CONTENT))
                .positiveText(getArguments().getInt(ARG_POSITIVE))
                .negativeText(R.string.dlg_cancel);
        if (callback != null) {
            builder.callback(callback);
        }
        return builder.build();
    }
}
