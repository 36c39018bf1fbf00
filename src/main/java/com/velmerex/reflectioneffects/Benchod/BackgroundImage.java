package com.velmerex.reflectioneffects.Benchod;

/** A background image of the square editor: its category folder and file name. */
public class BackgroundImage {
    private final String categoryName, imageName;

    public BackgroundImage(String categoryName, String imageName) {
        this.categoryName = categoryName;
        this.imageName = imageName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageName() {
        return imageName;
    }
}
