/*
 * Displays the signed-in user's profile as read-only text. After the base setup, onCreate sets the
 * screen title and takes the user from the app session. It copies the full name, login and email
 * into their text views. The status is not a plain field: Utils.customDataToObject parses it out
 * of the user's custom data.
 */
package com.quickblox.q_municate.ui.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.utils.Utils;
import com.quickblox.users.model.QBUser;

/**
 * Shows the signed-in user's name, login, email and status.
 */
public class ProfileActivity extends BaseActivity {

    public static final String TAG = ProfileActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.profile_title);

        // The user is read once, when the screen is created, so changes made while it is open do
        // not show until it is created again.
        QBUser user = AppSession.getSession().getUser();
        ((TextView) findViewById(R.id.profile_full_name_textview)).setText(user.getFullName());
        ((TextView) findViewById(R.id.profile_login_textview)).setText(user.getLogin());
        ((TextView) findViewById(R.id.profile_email_textview)).setText(user.getEmail());
        ((TextView) findViewById(R.id.profile_status_textview))
                .setText(Utils.customDataToObject(user.getCustomData()).getStatus());
    }
}
