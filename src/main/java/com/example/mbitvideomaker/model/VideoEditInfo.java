/*
 * Serializable holder of a path and a long time value; toString gives, for example,
 * VideoEditInfo{path='a.mp4', time='5'}.
 */
package com.example.mbitvideomaker.model;

import java.io.Serializable;

public class VideoEditInfo implements Serializable {

    public String path;
    public long time;
    public String toString() {
        return "VideoEditInfo{path='" + this.path + '\'' + ", time='" + this.time + '\'' + '}';
    }
}
