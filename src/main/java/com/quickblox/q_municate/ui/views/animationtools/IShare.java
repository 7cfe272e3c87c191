/*
 * Callbacks for each attach option in the share panel, plus a tap on the panel's background.
 */
package com.quickblox.q_municate.ui.views.animationtools;

public interface IShare {
    void onCameraClicked();
    void onGalleryClicked();
    void onAudioClicked();
    void onFilesClicked();
    void onVideoClicked();
    void onCaptureVideoClicked();
    void onContainerClicked();
}
