/*
 * Callback for a request to add a user, given an item id and that user.
 */
package com.quickblox.q_municate.ui.activities.friends;

import com.quickblox.q_municate_db.models.User;

public interface FriendOperationListener {

    void onAddUserClicked(int itemId, User user);
}
