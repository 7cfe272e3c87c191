package com.quickblox.q_municate.utils.listeners;

/**
 * Told by LoginHelper whether a saved session could be signed in again.
 */
public interface ExistingQbSessionListener {

    void onStartSessionSuccess();

    void onStartSessionFail();
}
