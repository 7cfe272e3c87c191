package com.quickblox.q_municate.ui.activities.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.utils.ToastUtils;
import com.quickblox.q_municate.utils.helpers.LoginHelper;
import com.quickblox.users.model.QBUser;

/**
 * Signs in with email and password, then opens Main.
 */
public class LoginActivity extends BaseAuthActivity {

    private EditText emailEditText;
    private EditText passwordEditText;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emailEditText = (EditText) findViewById(R.id.email_edittext);
        passwordEditText = (EditText) findViewById(R.id.password_edittext);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();

        QBUser user = new QBUser();
        user.setEmail(email);
        user.setPassword(password);
        showProgress();
        new LoginHelper(this, null).login(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle params) {
                hideProgress();
                startMainActivity(true);
            }

            @Override
            public void onError(QBResponseException e) {
                hideProgress();
                ToastUtils.longToast(getString(R.string.auth_login_failed, e.getMessage()));
            }
        });
    }
}
