package com.meltenex.basemodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (MediaStore bucket) of device images, newest first; its cover is its first photo.
 */
public class PhotoDirectory {
    private String name;
    private List<Photo> photos = new ArrayList<>();

    public PhotoDirectory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return photos.isEmpty() ? null : photos.get(0).getPath();
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
