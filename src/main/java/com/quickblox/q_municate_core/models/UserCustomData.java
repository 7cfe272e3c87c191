package com.quickblox.q_municate_core.models;

import java.io.Serializable;

/**
 * The user's custom data as kept on the server: {"status": ..., "avatar_url": ...}.
 */
public class UserCustomData implements Serializable {

    private String status;
    private String avatar_url;

    public UserCustomData() {
    }

    public UserCustomData(String status, String avatar_url) {
        this.status = status;
        this.avatar_url = avatar_url;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
