/*
 * Maps a list of users to a new list of their user ids, kept in the same order as the users.
 */
package com.quickblox.q_municate_core.utils;

import com.quickblox.q_municate_db.models.User;

import java.util.ArrayList;
import java.util.List;

public class ChatUtilsCore {

    public static ArrayList<Integer> getFriendIdsList(List<User> friendList) {
        ArrayList<Integer> friendIdsList = new ArrayList<>();

        // A null list or a null user throws here; duplicate users give duplicate ids, and an empty
        // list gives an empty result.
        for (User friend : friendList) {
            friendIdsList.add(friend.getUserId());
        }

        return friendIdsList;
    }
}
