// Stands in for the QuickBlox Android SDK (user accounts: sign-in, update, search).
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBServer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class QBUsers {

    /**
     * Signs in by login, or by email when no login is set, and password.
     */
    public static Performer<QBUser> signIn(final QBUser user) {
        return QBServer.request(new QBServer.Call<QBUser>() {
            @Override
            public QBUser call() throws QBResponseException {
                return QBServer.getInstance().signIn(user);
            }
        }, null);
    }

    public static Performer<Void> signOut() {
        return QBServer.request(new QBServer.Call<Void>() {
            @Override
            public Void call() {
                QBServer.getInstance().signOut();
                return null;
            }
        }, null);
    }

    /**
     * Updates the signed-in user's password, which needs the matching old one.
     */
    public static Performer<QBUser> updateUser(final QBUser user) {
        return QBServer.request(new QBServer.Call<QBUser>() {
            @Override
            public QBUser call() throws QBResponseException {
                return QBServer.getInstance().updateUser(user);
            }
        }, null);
    }

    /**
     * Users whose full name contains the given text, ignoring case, one page of them; the number
     * of all matches goes into returnedBundle as "total_entries".
     */
    public static Performer<ArrayList<QBUser>> getUsersByFullName(final String fullName,
            final QBPagedRequestBuilder builder, final Bundle returnedBundle) {
        return QBServer.request(new QBServer.Call<ArrayList<QBUser>>() {
            @Override
            public ArrayList<QBUser> call() {
                return QBServer.getInstance().getUsersByFullName(fullName, builder, returnedBundle);
            }
        }, returnedBundle);
    }

    public static Performer<ArrayList<QBUser>> getUsersByIDs(final Collection<Integer> ids,
            final QBPagedRequestBuilder builder, final Bundle returnedBundle) {
        return QBServer.request(new QBServer.Call<ArrayList<QBUser>>() {
            @Override
            public ArrayList<QBUser> call() {
                return QBServer.getInstance().getUsersByIDs(ids, builder, returnedBundle);
            }
        }, returnedBundle);
    }
}
