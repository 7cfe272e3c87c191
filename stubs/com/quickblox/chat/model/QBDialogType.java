// Stands in for the QuickBlox Android SDK (kind of a chat dialog).
package com.quickblox.chat.model;

public enum QBDialogType {
    GROUP, PRIVATE
}
