package com.quickblox.q_municate.utils.listeners;

/**
 * Answers to a friend request shown in a private chat: position is the request's row, userId the
 * user who asked.
 */
public interface FriendOperationListener {

    void onAcceptUserClicked(int position, int userId);

    void onRejectUserClicked(int position, int userId);
}
