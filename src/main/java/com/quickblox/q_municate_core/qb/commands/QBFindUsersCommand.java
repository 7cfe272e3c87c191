/*
 * Runs a paged search for users by full name. start packs the user, the search text and a page
 * number into an Intent with action "find_search_action" and sends it to QBService. perform reads
 * back the same extras keys, fetches up to 20 users for that page, converts them to database User
 * objects, and returns them with the search text and the server's total count.
 */
package com.quickblox.q_municate_core.qb.commands;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.q_municate_core.core.command.ServiceCommand;
import com.quickblox.q_municate_core.service.QBService;
import com.quickblox.q_municate_core.utils.UserFriendUtils;
import com.quickblox.q_municate_db.models.User;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import java.io.Serializable;
import java.util.Collection;

public class QBFindUsersCommand extends ServiceCommand {

    public QBFindUsersCommand(Context context, String successAction, String failAction) {
        super(context, successAction, failAction);
    }

    public static void start(Context context, QBUser user, String constraint, int page) {
        Intent intent = new Intent("find_search_action", null, context, QBService.class);
        intent.putExtra("user", user);
        intent.putExtra("constraint", constraint);
        // The page number travels under the key "load_elements", and perform reads it with the
        // same key.
        intent.putExtra("load_elements", page);
        context.startService(intent);
    }

    @Override
    public Bundle perform(Bundle extras) throws Exception {
        // getSerializable works here because a String is Serializable.
        String constraint = (String) extras.getSerializable("constraint");
        QBUser user = (QBUser) extras.getSerializable("user");
        int page = extras.getInt("load_elements");

        QBPagedRequestBuilder requestBuilder = new QBPagedRequestBuilder();
        requestBuilder.setPage(page);
        // The page size is fixed, so page n covers the n-th block of 20 results.
        requestBuilder.setPerPage(20);

        Bundle returnedBundle = new Bundle();
        // The request fills returnedBundle with paging data, and total_entries is read from it
        // below.
        Collection<QBUser> qbUsersList = QBUsers.getUsersByFullName(constraint, requestBuilder, returnedBundle).perform();

        Collection<User> dbUsersList = UserFriendUtils.createUsersList(qbUsersList);

        Bundle bundle = new Bundle();
        bundle.putString("constraint", constraint);
        // With 45 total entries at 20 per page, the results span three pages.
        bundle.putInt("total_entries", returnedBundle.getInt("total_entries"));
        // The cast only succeeds if the list returned by createUsersList is itself Serializable.
        bundle.putSerializable("users", (Serializable) dbUsersList);

        return bundle;
    }
}
