/*
 * Carries one flag, set at construction, saying whether the audio manager should be closed.
 */
package com.quickblox.q_municate.utils.events;

public class AudioManagerEvent {
    private boolean closeAudioManager = false;

    public AudioManagerEvent(boolean closeAudioManager) {
        this.closeAudioManager = closeAudioManager;
    }

    public boolean isCloseAudioManager() {
        return closeAudioManager;
    }
}
