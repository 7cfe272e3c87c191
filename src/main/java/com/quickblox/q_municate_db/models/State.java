/*
 * Delivery states shared by messages and dialog notifications.
 */
package com.quickblox.q_municate_db.models;

public enum State {
    DELIVERED, READ, SYNC
}
