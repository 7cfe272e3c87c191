package com.quickblox.q_municate.utils.listeners;

/**
 * Implemented by the screen that hosts a user list adapter (GroupVideoCallAdapter keeps it); the
 * adapter calls nothing on it.
 */
public interface UserOperationListener {
}
