/*
 * Restores the saved user's connection asynchronously: a REST sign-in, then a chat login unless
 * chat is already logged in. Any failure ends in onCompleteWithError with its message, and success
 * ends in onCompleteQbChatLogin.
 */
package com.quickblox.q_municate.utils.listeners.simple;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

/**
 * Logs the session's saved user in again (REST sign-in, then chat) and reports the outcome to
 * onCompleteQbChatLogin or onCompleteWithError. Both do nothing here; subclasses override them.
 */
public class SimpleGlobalLoginListener {

    private static final String TAG = SimpleGlobalLoginListener.class.getSimpleName();

    public void login() {
        final QBUser savedUser = AppSession.getSession().getUser();
        // With no saved user, the error hook runs at once, on the calling thread, and no request
        // is sent.
        if (savedUser == null) {
            onCompleteWithError("No saved session");
            return;
        }
        QBUsers.signIn(savedUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                try {
                    if (!QBChatService.getInstance().isLoggedIn()) {
                        // Uses savedUser, which carries the stored password, rather than the
                        // qbUser the server returned.
                        QBChatService.getInstance().login(savedUser);
                    }
                    // Also reached when chat was already logged in.
                    onCompleteQbChatLogin();
                } catch (QBResponseException e) {
                    Log.e(TAG, "Chat login failed: " + e.getMessage());
                    onCompleteWithError(e.getMessage());
                }
            }

            @Override
            public void onError(QBResponseException e) {
                onCompleteWithError(e.getMessage());
            }
        });
    }

    public void onCompleteQbChatLogin() {
    }

    public void onCompleteWithError(String errorMessage) {
    }
}
