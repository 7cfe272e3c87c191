package com.quickblox.q_municate.ui.activities.changepassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

/**
 * Changes the signed-in user's password on the server. The server refuses a wrong old password,
 * which is shown as an error and leaves the screen open.
 */
public class ChangePasswordActivity extends BaseActivity {

    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private EditText oldPasswordEditText;
    private EditText newPasswordEditText;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.change_password_title);
        oldPasswordEditText = (EditText) findViewById(R.id.old_password_edittext);
        newPasswordEditText = (EditText) findViewById(R.id.new_password_edittext);
        findViewById(R.id.save_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        final QBUser sessionUser = AppSession.getSession().getUser();
        final String newPassword = newPasswordEditText.getText().toString();
        QBUser user = new QBUser();
        user.setId(sessionUser.getId());
        user.setOldPassword(oldPasswordEditText.getText().toString());
        user.setPassword(newPassword);
        QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                sessionUser.setPassword(newPassword);
                AppSession.getSession().updateUser(sessionUser);
                ToastUtils.longToast(R.string.change_password_success);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                ToastUtils.longToast(getString(R.string.change_password_error, e.getMessage()));
            }
        });
    }
}
