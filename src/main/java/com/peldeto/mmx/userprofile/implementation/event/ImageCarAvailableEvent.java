package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event raised when an image car is available.
 */
public class ImageCarAvailableEvent {

    /**
     * The name of vehicle image in cache storage.
     */
    private final String imageFilename;

    /**
     * Constructor.
     * @param folderImageCache the name of vehicle image in cache storage.
     */
    public ImageCarAvailableEvent(String folderImageCache) {
        // The argument is stored as the image file name; getImageFilename returns exactly this
        // value.
        this.imageFilename = folderImageCache;
    }

    /**
     * @return the name of vehicle image in cache storage.
     */
    public String getImageFilename() {
        return imageFilename;
    }
}
