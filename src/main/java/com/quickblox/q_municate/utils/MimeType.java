/*
 * Wildcard MIME patterns, each matching any subtype of audio, video, image or application content.
 */
package com.quickblox.q_municate.utils;

public interface MimeType {
    public static final String AUDIO_MIME = "audio/*";
    public static final String VIDEO_MIME = "video/*";
    public static final String IMAGE_MIME = "image/*";
    public static final String STREAM_MIME = "application/*";
}
