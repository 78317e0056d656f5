/*
 * Feeds an expandable grid with titled groups of images: each ImageTitleBean in the list becomes a
 * group header, and each of its ImageBean entries becomes a cell. The constructor reads the
 * styling once from the grid's TypedArray into fields, and those fields are used whenever a header
 * or cell is built. A cell either shows an add tile or loads its uri through Glide. On a loaded
 * cell, the delete view reports its group and child index to the OnChildClickListener. Group and
 * child counts come from the live list on each call.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageTitleBean;
import com.meltenex.basemodule.utils.ContextUtils;

import java.util.List;

public class ImageGridAdapter extends ExpandableGridAdapter {

    public static final int TYPE_GROUP = 0;

    public static final int TYPE_CHILD = 1;

    public static final int TYPE_FOOTER = 2;

    /**
     * Glide requests go through this context, but the liveness check in getChildItemView tests the
     * image view's own context.
     */
    private Context context;

    private List<ImageTitleBean> groups;

    /**
     * Recycled at the end of readAttributes, so it can be read only once. A second readAttributes
     * call on the same instance would throw.
     */
    private TypedArray attributes;

    private OnChildClickListener clickListener;

    /**
     * When false, Glide neither uses the disk cache nor the memory cache for cell images. The
     * four-argument constructor leaves it true.
     */
    private boolean diskCacheEnabled = true;

    private float groupTextSize;

    private int groupTextColor;

    private int groupHeight;

    private int childBackground;

    private int columnCount;

    @Override
    public int computeGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupIndex) {
        // Counts every image in the group, including type 1 entries that render as the add tile.
        return groups.get(groupIndex).getImages().size();
    }

    public ImageGridAdapter(Context context, List<ImageTitleBean> groups, TypedArray attributes, OnChildClickListener clickListener, boolean diskCacheEnabled) {
        this.context = context;
        this.groups = groups;
        this.attributes = attributes;
        this.clickListener = clickListener;
        this.diskCacheEnabled = diskCacheEnabled;
        readAttributes();
    }
    /**
     * Same as the other constructor, with disk caching left on.
     */
    public ImageGridAdapter(Context context, List<ImageTitleBean> groups, TypedArray attributes, OnChildClickListener clickListener) {
        this.context = context;
        this.groups = groups;
        this.attributes = attributes;
        this.clickListener = clickListener;
        readAttributes();
    }

    /**
     * Each lookup falls back to a module resource or a literal when the attribute is absent. For
     * example, with no column attribute the grid uses 3 columns.
     */
    private void readAttributes() {
        groupTextSize = attributes.getDimension(
                R.styleable.ExpandableGridView_group_text_size,
                context.getResources().getDimension(
                        R.dimen.picker_grid_group_text_size));
        groupTextColor = attributes.getColor(
                R.styleable.ExpandableGridView_group_text_color,
                ContextCompat.getColor(context, R.color.picker_grid_group_text_color));
        groupHeight = attributes.getDimensionPixelSize(
                R.styleable.ExpandableGridView_group_height,
                context.getResources().getDimensionPixelSize(R.dimen.picker_grid_group_height));
        childBackground = attributes.getResourceId(
                R.styleable.ExpandableGridView_child_background,
                R.drawable.picker_bg_add);
        columnCount = attributes.getInt(
                R.styleable.ExpandableGridView_column, 3);
        // Must stay after every read above, since a recycled array can no longer be read.
        attributes.recycle();
    }

    @Override
    public View getGroupItemView(int groupIndex, boolean isExpanded,
                                 View itemView, ViewGroup parent) {
        // A new view is inflated on every call and the recycled itemView is discarded, so nothing
        // from an earlier binding carries over.
        itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_image_title, parent, false);
        TextView textView = itemView.findViewById(R.id.tv_title);
        textView.setTextColor(groupTextColor);
        // getDimension yields pixels, so the size is set in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupTextSize);
        textView.setHeight(groupHeight);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        View starText = itemView.findViewById(R.id.tv_star);
        textView.setText(groups.get(groupIndex).getLabel());
        // The star view is shown only when isNotNull() is true for the group. Otherwise it is
        // removed from the layout.
        if(groups.get(groupIndex).isNotNull()){
            starText.setVisibility(View.VISIBLE);
        }else{
            starText.setVisibility(View.GONE);
        }
        return itemView;
    }

    @Override
    public View getChildItemView(final int groupIndex, final int childIndex,
                                 View itemView, ViewGroup parent) {
        ImageBean image = groups.get(groupIndex).getImages().get(childIndex);
        itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_image, parent, false);
        ImageView imageView = itemView.findViewById(R.id.iv_photo);
        TextView textView = itemView.findViewById(R.id.tv_name);
        View delete = itemView.findViewById(R.id.iv_delete);
        // Type 1 marks the add tile: a fixed icon, centered without cropping, with no delete
        // control and no delete handler.
        if (image.getType() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_add);
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
        } else {
            Uri imagePath = image.getImageUri();
            // The load is skipped when the image has no uri or ContextUtils.isAlive rejects
            // the view's context, and the cell then keeps the image from its layout.
            if (imagePath != null && ContextUtils.isAlive(imageView.getContext())) {
                // With caching off, DiskCacheStrategy.NONE together with skipMemoryCache(true)
                // makes every bind reload from the uri. thumbnail(0.1f) first shows a tenth-size
                // version while the full image loads.
                RequestOptions options = new RequestOptions();
                options.centerCrop()
                        .placeholder(R.drawable.picker_ic_photo_black_48dp)
                        .error(R.drawable.picker_ic_broken_image_black_48dp)
                        .diskCacheStrategy(diskCacheEnabled ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                        .skipMemoryCache(!diskCacheEnabled);
                Glide.with(context)
                        .load(imagePath).apply(options)
                        .thumbnail(0.1f)
                        .into(imageView);
            }
            delete.setVisibility(View.VISIBLE);
            // The indices are captured as finals, so the callback reports the position this cell
            // was built for.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onChildClick(groupIndex, childIndex);
                }
            });
        }
        textView.setText(image.getLabel());
        return itemView;
    }

    @Override
    public int getColumnCount(int groupIndex) {
        return columnCount;
    }

    /**
     * Called from a cell's delete view with that cell's group and child index.
     */
    public interface OnChildClickListener {
        void onChildClick(int groupIndex, int childIndex);
    }
}
