/*
 * Contract for checking whether a network is available, either plainly or with an error report.
 */
package com.quickblox.q_municate.utils.bridges;

public interface ConnectionBridge {

    boolean isNetworkAvailable();

    boolean checkNetworkAvailableWithError();

}
