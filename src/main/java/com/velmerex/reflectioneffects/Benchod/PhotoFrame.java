package com.velmerex.reflectioneffects.Benchod;

/** A photo frame: its folder, its zip and its preview image on the content server. */
public class PhotoFrame {
    private final String dirName, zipName, smallpreview;

    public PhotoFrame(String dirName, String zipName, String smallpreview) {
        this.dirName = dirName;
        this.zipName = zipName;
        this.smallpreview = smallpreview;
    }

    public String getDirName() {
        return dirName;
    }

    public String getZipName() {
        return zipName;
    }

    public String getSmallpreview() {
        return smallpreview;
    }
}
