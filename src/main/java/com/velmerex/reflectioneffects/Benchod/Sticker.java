package com.velmerex.reflectioneffects.Benchod;

/** A sticker: the id and name of its pack, and its file name. */
public class Sticker {
    private final String CID, sticker, images;

    public Sticker(String CID, String sticker, String images) {
        this.CID = CID;
        this.sticker = sticker;
        this.images = images;
    }

    public String getCID() {
        return CID;
    }

    public String getSticker() {
        return sticker;
    }

    public String getImages() {
        return images;
    }
}
