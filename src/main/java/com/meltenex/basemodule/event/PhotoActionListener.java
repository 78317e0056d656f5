package com.meltenex.basemodule.event;

import com.meltenex.basemodule.model.Photo;

/**
 * Selection state of the picker grid (implemented by SelectableAdapter).
 */
public interface PhotoActionListener {
    /**
     * Whether the photo is selected.
     */
    boolean canSelect(Photo photo);

    /**
     * Toggles the photo's selection.
     */
    void onPhotoSelected(Photo photo);

    void onSelectionDone();

    /**
     * The number of photos selected.
     */
    int getMaxCount();
}
