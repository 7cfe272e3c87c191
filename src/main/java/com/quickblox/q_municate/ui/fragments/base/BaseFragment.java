package com.quickblox.q_municate.ui.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate_core.core.command.Command;

/**
 * Base of the fragments hosted by a BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    protected String title;
    protected BaseActivity baseActivity;

    /**
     * For a command's fail broadcast: hides the progress and shows the broadcast's "error".
     */
    protected Command failAction = new Command() {
        @Override
        public void execute(Bundle bundle) {
            baseActivity.hideProgress();
            ToastUtils.longToast(bundle.getString("error"));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }
}
