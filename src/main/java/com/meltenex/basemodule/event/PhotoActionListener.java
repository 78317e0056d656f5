package com.meltenex.basemodule.event;

import com.meltenex.basemodule.model.Photo;

/**
 * Selection state of the picker grid (implemented by SelectableAdapter).
 */
public interface PhotoActionListener {
    /**
     * Whether the photo is selected.
     */
    boolean isSelected(Photo photo);

    /**
     * Toggles the photo's selection.
     */
    void toggleSelection(Photo photo);

    void clearSelection();

    /**
     * The number of photos selected.
     */
    int getSelectedItemCount();
}
