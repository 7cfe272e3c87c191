package com.quickblox.q_municate.utils.helpers;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.q_municate.App;
import com.quickblox.q_municate.BuildConfig;
import com.quickblox.q_municate.ui.utils.GcmSubScriptionEvent;
import com.quickblox.q_municate.utils.listeners.ExistingQbSessionListener;
import com.quickblox.q_municate.utils.listeners.IncomingCallListener;
import com.quickblox.q_municate_core.models.AppSession;
import com.quickblox.q_municate_core.models.LoginType;
import com.quickblox.q_municate_core.qb.helpers.QBPrivateChatHelper;
import com.quickblox.q_municate_core.qb.helpers.QBRestHelper;
import com.quickblox.q_municate_core.utils.helpers.CoreSharedHelper;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Signs a user in: to the server, into the saved session, to chat (storing the messages others
 * send from then on, and handing incoming calls to IncomingCallListener), posts this device's push
 * registration, then loads the user's friends, dialogs and messages into the local database. The
 * work runs on a background thread; the result comes back on the main thread.
 */
public class LoginHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final ExistingQbSessionListener existingQbSessionListener;
    private final Handler mainHandler;

    public LoginHelper(Context context, ExistingQbSessionListener existingQbSessionListener) {
        this.existingQbSessionListener = existingQbSessionListener;
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * A saved session can be used without the network when it still holds its user.
     */
    public static boolean isCorrectOldAppSession() {
        AppSession session = AppSession.getSession();
        return session.isSessionExist() && session.getUser() != null;
    }

    /**
     * Signs the saved session's user in again and tells the listener how it went; without a saved
     * session that is a failure.
     */
    public void checkStartExistSession() {
        if (!isCorrectOldAppSession()) {
            existingQbSessionListener.onStartSessionFail();
            return;
        }
        login(AppSession.getSession().getUser(), new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle params) {
                existingQbSessionListener.onStartSessionSuccess();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "Saved session could not sign in: " + e.getMessage());
                existingQbSessionListener.onStartSessionFail();
            }
        });
    }

    /**
     * @param user login or email, and password
     */
    public void login(final QBUser user, final QBEntityCallback<QBUser> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final QBUser signedInUser = signIn(user);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(signedInUser, new Bundle());
                        }
                    });
                } catch (final QBResponseException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * The sign-in itself, on the calling thread.
     */
    public static QBUser signIn(QBUser user) throws QBResponseException {
        QBUser signedInUser = QBUsers.signIn(user).perform();
        signedInUser.setPassword(user.getPassword());
        AppSession.startSession(LoginType.EMAIL, signedInUser);
        CoreSharedHelper.getInstance().saveUserId(signedInUser.getId());
        QBChatService.getInstance().login(signedInUser);
        QBRTCClient.setCallListener(new IncomingCallListener());
        QBChatService.getInstance().addMessageListener(new QBPrivateChatHelper(App.getInstance()));
        EventBus.getDefault().post(new GcmSubScriptionEvent(GoogleCloudMessaging.getInstance(App.getInstance())
                .register(BuildConfig.PUSH_REGISTRATION_APP_ID)));
        QBRestHelper.loadUserData(signedInUser);
        return signedInUser;
    }
}
