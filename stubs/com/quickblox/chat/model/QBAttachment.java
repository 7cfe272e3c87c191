// Stands in for the QuickBlox Android SDK (a file attached to a chat message).
package com.quickblox.chat.model;

import java.io.Serializable;

/**
 * Serializable holder for one attachment: its type is fixed when it is built, while its id, name,
 * size and url are set afterwards.
 */
public class QBAttachment implements Serializable {

    public static final String IMAGE_TYPE = "image";
    public static final String AUDIO_TYPE = "audio";
    public static final String VIDEO_TYPE = "video";

    private final String type;
    private String id;
    private String name;
    private double size;
    private String url;

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
