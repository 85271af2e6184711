/*
 * Holds a path string and a boolean flag, set in the constructor and read back through getStrpath
 * and getflag.
 */
package com.example.mbitvideomaker.model;

public class Music_Model_online {

    String path;
    boolean flag;


    public Music_Model_online(String path, boolean flag) {

        this.path = path;
        this.flag = flag;
    }

    public String getStrpath() {
        return path;
    }

    public boolean getflag() {
        return flag;
    }

}
