package com.example.mbitvideomaker.common;

import android.os.Environment;

public class Constant {

    public static final String VIDEOPATH = "videopath";
    /**
     * The folder that VideoProgressActivity writes its merges into.
     */
    public static final String VideoMediaPath = Environment.getExternalStorageDirectory() + "/MBitVideoMaker - VideoCreation";
    public static final int MediaTypeVideo = 1;
}
