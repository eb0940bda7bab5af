/*
 * Holds one picture folder for the album list: its path, the path of the picture shown as its
 * cover, and how many pictures it holds.
 */
package com.telradex.cuotiben.picture.selector;

import java.io.Serializable;

/**
 * A folder holding pictures: its path, first picture and picture count.
 */
public class ImageFloder implements Serializable {
    private String dir;
    private String firstImagePath;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        // Takes the text after the last slash, so /sdcard/DCIM/Camera gives Camera; with no slash
        // the whole path comes back. dir must be set before this is called.
        return dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
