package com.quickblox.q_municate.ui.activities.authorization;

import android.content.Intent;
import android.os.Bundle;

import com.quickblox.q_municate.App;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.utils.helpers.AppSharedHelper;

/**
 * Base of the screens before the main one (splash, login): they end by opening Main.
 */
public abstract class BaseAuthActivity extends BaseActivity {

    protected AppSharedHelper appSharedHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appSharedHelper = App.getInstance().getAppSharedHelper();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkShowingConnectionError();
    }

    /**
     * Tells the user when there is no connection to sign in with.
     */
    public void checkShowingConnectionError() {
        checkNetworkAvailableWithError();
    }

    public void startMainActivity() {
        startMainActivity(false);
    }

    /**
     * Opens Main and closes this screen.
     *
     * @param clearTask also drop every screen below (lock, splash) so back leaves the app
     */
    public void startMainActivity(boolean clearTask) {
        Intent intent = new Intent(this, MainActivity.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }
}
