// Stands in for the QuickBlox Android SDK (a request the server refused).
package com.quickblox.core.exception;

public class QBResponseException extends Exception {

    public QBResponseException(String message) {
        super(message);
    }
}
