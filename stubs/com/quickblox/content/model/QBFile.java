// Stands in for the QuickBlox Android SDK (a file kept in the content store).
package com.quickblox.content.model;

import java.io.Serializable;

public class QBFile implements Serializable {

    private static final String FILES_URL = "http://localhost/files/";

    private Integer id;
    private String name;
    private long size;
    private String contentType;
    private String uid;
    private String publicUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPublicUrl(String publicUrl) {
        this.publicUrl = publicUrl;
    }

    public String getPublicUrl() {
        // A file with a uid but no public URL gets an address under the fixed local base; the SDK
        // builds this address from the QuickBlox API domain.
        return publicUrl != null ? publicUrl : uid == null ? null : FILES_URL + uid;
    }

    @Override
    public String toString() {
        return "QBFile{id=" + id + ", name=" + name + ", size=" + size + ", contentType=" + contentType
                + ", uid=" + uid + "}";
    }
}
