/*
 * Holds a media item's path and a numeric type code, both set through setters; only the path can
 * be read back.
 */
package com.example.mbitvideomaker.model;

public class MediaData {

    String path;
    int mediaType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
