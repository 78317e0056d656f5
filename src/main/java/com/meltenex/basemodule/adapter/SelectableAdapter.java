/*
 * Base for RecyclerView adapters that show the photos of one of several directories and keep a
 * list of selected images. A photo's selection is decided by building an ImageBean from its path
 * and testing the list with contains, so ImageBean equality defines membership. currentDirIndex
 * picks the directory that getCurrentPhotos and getCurrentImages read.
 */
package com.meltenex.basemodule.adapter;

import android.support.v7.widget.RecyclerView;

import com.meltenex.basemodule.event.PhotoActionListener;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.Photo;
import com.meltenex.basemodule.model.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements PhotoActionListener {
    private static final String TAG = "SelectableAdapter";

    /**
     * Public and unchecked; it must index an existing entry of directories before getCurrentPhotos
     * is called.
     */
    public int currentDirIndex = 0;
    // All photos the adapter need to display
    protected List<PhotoDirectory> directories = new ArrayList<>();
    // Photos selected to show in gallery
    protected List<ImageBean> selectedImages = new ArrayList<>();


    @Override
    public boolean isSelected(Photo photo) {
        // Builds a new ImageBean from the path, so membership depends on ImageBean equality, not
        // on object identity.
        final ImageBean image = new ImageBean(photo.getPath());
        return getSelectedImages().contains(image);
    }

    @Override
    public void toggleSelection(Photo photo) {
        ImageBean image = new ImageBean(photo.getPath());
        // A present image is removed (first equal match only); an absent one is appended to the
        // end.
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else {
            selectedImages.add(image);
        }
    }

    @Override
    public void clearSelection() {
        selectedImages.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedImages.size();
    }

    public void setCurrentDirIndex(int currentDirIndex) {
        this.currentDirIndex = currentDirIndex;
    }

    public List<Photo> getCurrentPhotos() {
        return directories.get(currentDirIndex).getPhotos();
    }

    public ArrayList<ImageBean> getCurrentImages() {
        // Builds a new list of ImageBean from the current directory on each call.
        ArrayList<ImageBean> images = new ArrayList<>(getCurrentPhotos().size());
        for (Photo photo : getCurrentPhotos()) {
            images.add(new ImageBean(photo.getPath()));
        }
        return images;
    }

    /**
     * Returns the live list, so callers' changes alter the selection directly.
     */
    public List<ImageBean> getSelectedImages() {
        return selectedImages;
    }
}
