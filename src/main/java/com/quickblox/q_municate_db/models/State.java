package com.quickblox.q_municate_db.models;

public enum State {
    DELIVERED, READ, SYNC, TEMP_LOCAL, TEMP_LOCAL_UNREAD
}
