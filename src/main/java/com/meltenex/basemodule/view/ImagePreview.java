package com.meltenex.basemodule.view;

import android.app.Activity;
import android.content.Intent;

import com.meltenex.basemodule.model.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that opens PhotoPagerActivity, the full-screen preview of a list of images.
 */
public class ImagePreview {
    private List<ImageBean> images = new ArrayList<>();
    private int currentIndex;
    private String watermark;
    private boolean showDelete;

    public static ImagePreview newBuilder() {
        return new ImagePreview();
    }

    public ImagePreview setImages(List<ImageBean> images) {
        this.images = images;
        return this;
    }

    /**
     * Index into the list given to setImages.
     */
    public ImagePreview setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    /**
     * Text tiled over every image; none when empty.
     */
    public ImagePreview setWatermark(String watermark) {
        this.watermark = watermark;
        return this;
    }

    public ImagePreview setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
        return this;
    }

    /**
     * Upload grids pass their list with its add tile (type 1): the tile is left out and the index
     * moved to match.
     */
    public void start(Activity activity) {
        ArrayList<ImageBean> photos = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getType() == 1) {
                continue;
            }
            if (i <= currentIndex) {
                index = photos.size();
            }
            photos.add(images.get(i));
        }
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putParcelableArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, photos);
        intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_INDEX, index);
        intent.putExtra(PhotoPagerActivity.EXTRA_WATERMARK, watermark);
        intent.putExtra(PhotoPagerActivity.EXTRA_SHOW_DELETE, showDelete);
        activity.startActivity(intent);
    }
}
