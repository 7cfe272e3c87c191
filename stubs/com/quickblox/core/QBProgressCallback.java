// Stands in for the QuickBlox Android SDK (progress of a file transfer).
package com.quickblox.core;

public interface QBProgressCallback {

    /**
     * progress is the share sent so far, 0 to 100.
     */
    void onProgressUpdate(int progress);
}
