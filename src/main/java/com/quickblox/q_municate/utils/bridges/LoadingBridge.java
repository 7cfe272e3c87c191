/*
 * Contract for showing and hiding a progress indicator, either in the screen body or in the action
 * bar.
 */
package com.quickblox.q_municate.utils.bridges;

public interface LoadingBridge {

    void showProgress();

    void showProgressWithText();

    void hideProgress();

    void showActionBarProgress();

    void hideActionBarProgress();
}
