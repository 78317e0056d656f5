/*
 * Shows the photos of the current directory in a RecyclerView grid, with an optional camera tile
 * at position 0. Each photo is loaded with Glide as a centre-cropped square whose side is the
 * screen width divided by the span count. Selection lives in the inherited selectedImages list. A
 * click on a photo's selection marker asks itemCheckListener first and then toggles the photo and
 * rebinds it. A click on the image either goes to photoClickListener for preview or is passed on
 * to the selection marker. When a holder is recycled, its Glide request is cleared.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.event.PhotoSelectListener;
import com.meltenex.basemodule.event.ViewStateListener;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.Photo;
import com.meltenex.basemodule.model.PhotoDirectory;
import com.meltenex.basemodule.utils.ContextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in newPhotoViewHolder and bindPhoto.
     */
    public static final int TYPE_CAMERA = 100;
    public static final int TYPE_PHOTO = 101;
    private static final int DEFAULT_SPAN_COUNT = 3;
    private PhotoSelectListener itemCheckListener = null;
    private ViewStateListener photoClickListener = null;
    private View.OnClickListener cameraClickListener = null;
    private int columnWidth;
    private boolean showCamera = true;
    private boolean previewEnabled = false;
    private int spanCount = DEFAULT_SPAN_COUNT;
    private boolean cacheEnabled = true;

    private RequestManager requestManager;

    /**
     * The directory list is stored as given, not copied, so later changes to it show up in
     * getItemCount and bindPhoto. The width is computed for the default span count of 3.
     */
    public PhotoGridAdapter(Context context, RequestManager requestManager, List<PhotoDirectory> photoDirectories) {
        directories = photoDirectories;
        this.requestManager = requestManager;
        updateColumnWidth(context, spanCount);
    }

    /**
     * Calls the first constructor, which computes the width for 3 columns, and then computes it
     * again for the given spanCount. A null selectedPhotos gives an empty selection.
     */
    public PhotoGridAdapter(Context context, RequestManager requestManager, List<PhotoDirectory> photoDirectories,
                            ArrayList<ImageBean> selectedPhotos, int spanCount,
                            boolean cacheEnabled) {
        this(context, requestManager, photoDirectories);
        updateColumnWidth(context, spanCount);
        this.cacheEnabled = cacheEnabled;
        selectedImages = new ArrayList<>();
        if (selectedPhotos != null) {
            selectedImages.addAll(selectedPhotos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the camera tile only while isCameraShown is true; otherwise every position
        // is a photo.
        return (isCameraShown() && position == 0) ? TYPE_CAMERA : TYPE_PHOTO;
    }

    private void updateColumnWidth(Context context, int columnNum) {
        this.spanCount = columnNum;
        // 根据屏幕的宽/高计算每个item的宽用于显示图片
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Integer division: a 1080 px wide screen with 3 columns gives 360 px, and with 7 columns
        // gives 154 px, dropping the remainder. A column count of 0 throws ArithmeticException.
        columnWidth = metrics.widthPixels / columnNum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newPhotoViewHolder(parent, viewType);
    }

    public PhotoViewHolder newPhotoViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.picker_item_photo, parent, false);
        final PhotoViewHolder holder = new PhotoViewHolder(itemView);
        // The camera tile hides the selection marker and centres its icon. cameraClickListener is
        // read when the click happens, so it may be set after the holder is created.
        if (viewType == TYPE_CAMERA) {
            holder.selectedView.setVisibility(View.GONE);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cameraClickListener != null) {
                        cameraClickListener.onClick(v);
                    }
                }
            });
        }
        return holder;
    }

    public void bindPhoto(final PhotoViewHolder holder, int position) {
        // With the camera tile shown, adapter positions are shifted by one: position 5 maps to
        // photos.get(4).
        if (getItemViewType(position) == TYPE_PHOTO) {
            List<Photo> photos = getCurrentPhotos();
            final Photo photo;
            // 如果有“拍摄照片”item
            if (isCameraShown()) {
                photo = photos.get(position - 1);
            } else {
                photo = photos.get(position);
            }

            // When ContextUtils.isAlive returns false for the image's context, the Glide load is
            // skipped, but selection state and listeners are still bound below.
            if (ContextUtils.isAlive(holder.imageView.getContext())) {
                RequestOptions options = new RequestOptions();
                // Decodes to a columnWidth-sized square. When cacheEnabled is false, both the disk
                // cache and the memory cache are bypassed.
                options.centerCrop().dontAnimate().override(
                        columnWidth, columnWidth)
                        .placeholder(R.drawable.picker_ic_photo_black_48dp)
                        .error(R.drawable.picker_ic_broken_image_black_48dp)
                        .diskCacheStrategy(cacheEnabled ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!cacheEnabled);
                // The options are set as the shared RequestManager's defaults before the file is
                // loaded. A half-size thumbnail is requested to show something sooner.
                requestManager.setDefaultRequestOptions(options).load(new File(photo.getPath()))
                        .thumbnail(0.5f)
                        .into(holder.imageView);
            }
            // The marker and the image both get the selected state, so either one's drawable state
            // can show it.
            final boolean isChecked = isSelected(photo);
            holder.selectedView.setSelected(isChecked);
            holder.imageView.setSelected(isChecked);

            // getAdapterPosition is read at click time rather than captured at bind time. Both
            // paths run only when photoClickListener is set; without preview, the click is passed
            // to selectedView so it toggles selection.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoClickListener != null) {
                        final int holderPosition = holder.getAdapterPosition();
                        if (previewEnabled) {
                            photoClickListener.onViewStateChanged(v, holderPosition, isCameraShown());
                        } else {
                            holder.selectedView.performClick();
                        }
                    }
                }
            });
            holder.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int holderPosition = holder.getAdapterPosition();
                    boolean enable = true;
                    if (itemCheckListener != null) {
                        // Passes the size the selection would have after the toggle: with 2
                        // selected, an unselected photo gives 3 and a selected one gives 1. A
                        // false return blocks the toggle.
                        enable = itemCheckListener.onPhotoSelect(holderPosition, photo,
                                getSelectedImages().size() + (isSelected(photo) ? -1 : 1));
                    }
                    if (enable) {
                        // Got to update `PhotoGridAdapter`'s data and `SelectedImages`
                        toggleSelection(photo);
                        // Rebinds this item so the marker and image pick up the new selected
                        // state.
                        notifyItemChanged(holderPosition);
                    }
                }
            });
        } else {
            // The camera tile only gets its icon; its click listener was set when the holder was
            // created.
            holder.imageView.setImageResource(R.drawable.picker_camera);
        }
    }

    @Override
    public int getItemCount() {
        // An empty directory list gives 0 photos without calling getCurrentPhotos. The camera tile
        // adds one: 10 photos with the camera shown gives 11.
        int photoCount = (directories.size() == 0 ? 0 : getCurrentPhotos().size());
        return isCameraShown() ? ++photoCount : photoCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void setOnItemCheckListener(PhotoSelectListener onItemCheckListener) {
        this.itemCheckListener = onItemCheckListener;
    }

    public void setOnPhotoClickListener(ViewStateListener listener) {
        photoClickListener = listener;
    }

    public void setOnCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    /**
     * A new list is returned, so the caller can change it without touching the adapter's
     * selection.
     */
    public ArrayList<ImageBean> copySelectedImages() {
        // getSelectedItemCount() returns the current selection size, so the copy is sized exactly.
        final ArrayList<ImageBean> copy = new ArrayList<>(getSelectedItemCount());
        copy.addAll(selectedImages);
        return copy;
    }

    /**
     * Does not notify the adapter, so the grid changes only after the caller refreshes it.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
    }

    public boolean isCameraShown() {
        // The camera tile appears only while the first directory is current.
        return showCamera && currentDirIndex == 0;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private View selectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_photo);
            selectedView = itemView.findViewById(R.id.v_selected);
        }

        /**
         * Fires whatever click listener the image currently has: the camera forwarder or the photo
         * handler set in bindPhoto.
         */
        public void clickImage() {
            imageView.performClick();
        }
    }

    /**
     * Clears any Glide load into this holder's image before the base recycle runs.
     */
    public void clearImage(PhotoViewHolder viewHolder) {
        requestManager.clear(viewHolder.imageView);
        super.onViewRecycled(viewHolder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The cast holds because onCreateViewHolder creates only PhotoViewHolder.
        clearImage((PhotoViewHolder) holder);
    }
}
