package com.meltenex.basemodule.model;

/**
 * One image file found on the device.
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
