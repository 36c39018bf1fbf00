package com.velmerex.reflectioneffects.Benchod;

/** A water theme: its folder, its zip and its preview image on the content server. */
public class WaterTheme extends PhotoFrame {
    public WaterTheme(String dirName, String zipName, String smallpreview) {
        super(dirName, zipName, smallpreview);
    }
}
