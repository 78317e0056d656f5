package com.meltenex.basemodule.event;

import com.meltenex.basemodule.model.Photo;

/**
 * Asked before a photo's selection is toggled; false vetoes the toggle.
 */
public interface PhotoSelectListener {
    /**
     * @param countAfterToggle the number selected if the toggle goes ahead
     */
    boolean onPhotoSelect(int position, Photo photo, int countAfterToggle);
}
