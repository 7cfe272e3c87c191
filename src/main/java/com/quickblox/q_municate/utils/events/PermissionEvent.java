/*
 * Pairs a permission request code with a status integer; both are stored as given and returned
 * unchanged, with no range checks.
 */
package com.quickblox.q_municate.utils.events;

public class PermissionEvent {
    private int requestCode;
    private int permissionStatus;

    public PermissionEvent(int requestCode, int permissionStatus) {
        this.requestCode = requestCode;
        this.permissionStatus = permissionStatus;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getPermissionStatus() {
        return permissionStatus;
    }
}
