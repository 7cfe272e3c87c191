/*
 * Holds the string tags for kinds of attached content, shared as constants by any class that names
 * or implements this interface.
 */
package com.quickblox.q_municate_core.utils;

public interface ContentType {
    public static final String TYPE_DOC = "doc";
    public static final String TYPE_APK = "apk";
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_AUDIO= "audio";
    public static final String TYPE_IMAGE= "image";
    public static final String TYPE_VIDEO= "video";

}
