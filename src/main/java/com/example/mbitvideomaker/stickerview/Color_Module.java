package com.example.mbitvideomaker.stickerview;

/**
 * One sticker in assets: dirName ends with "/", so dirName + fileName is its asset path.
 */
public class Color_Module {

    String dirName;
    String fileName;

    public Color_Module(String dirName, String fileName) {
        this.dirName = dirName;
        this.fileName = fileName;
    }

    public String getDirName() {
        return dirName;
    }

    public String getFileName() {
        return fileName;
    }
}
