package com.quickblox.q_municate.utils.listeners;

/**
 * Marks the screen that hosts a chat's message adapter; the adapters keep it as
 * chatUIHelperListener.
 */
public interface ChatUIHelperListener {
}
