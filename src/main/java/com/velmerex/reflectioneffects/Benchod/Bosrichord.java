package com.velmerex.reflectioneffects.Benchod;

/** A water theme: its folder, its zip and its preview image on the content server. */
public class Bosrichord extends Chichi {
    public Bosrichord(String dirName, String zipName, String smallpreview) {
        super(dirName, zipName, smallpreview);
    }
}
