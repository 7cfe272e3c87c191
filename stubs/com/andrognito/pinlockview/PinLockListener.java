/*
 * Stand-in for com.andrognito.pinlockview.PinLockListener of the andrognito PinLockView library,
 * which no registry serves. Only the members the app calls.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
