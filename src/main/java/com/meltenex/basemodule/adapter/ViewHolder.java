/*
 * A general-purpose RecyclerView holder for one item root view. getView finds a child by id once
 * and caches it in a SparseArray. Each setter looks its view up through getView, applies one
 * property and returns this, so calls can be chained. Holders come from fromLayout, which inflates
 * a layout, or from fromView, which wraps an existing view.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用ViewHolder
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * 上下文
     */
    private Context context;
    /**
     * item布局
     */
    private View rootView;
    /**
     * 视图集合
     */
    private SparseArray<View> views;

    /**
     * The context is kept for resource lookups in setTextColorRes.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder fromView(Context context, View itemView) {
        return new ViewHolder(context, itemView);
    }

    public static ViewHolder fromLayout(Context context, ViewGroup parent, int layoutId) {
        // Inflated with attachToRoot false: the parent supplies layout params, and RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        // Ids not yet seen fall through to findViewById. A null result is stored as well, and
        // because it is null it is looked up again on the next call.
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        // The cast is unchecked, so a mismatched type fails at the caller's assignment: setText on
        // an ImageView id throws ClassCastException.
        return (T) view;
    }

    public ViewHolder setText(int resId, String text) {
        TextView mText = getView(resId);
        mText.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int resId, int imageResId) {
        ImageView mImageView = getView(resId);
        mImageView.setImageResource(imageResId);
        return this;
    }

    public ViewHolder setImageBitmap(int resId, Bitmap bitmap) {
        ImageView mImageView = getView(resId);
        mImageView.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder setImageDrawable(int resId, Drawable drawable) {
        ImageView mImageView = getView(resId);
        mImageView.setImageDrawable(drawable);
        return this;
    }

    /**
     * colorId is passed straight to setBackgroundColor, which takes a colour value, not a resource
     * id.
     */
    public ViewHolder setBackgroundColor(int viewId, int colorId) {
        View mView = getView(viewId);
        mView.setBackgroundColor(colorId);
        return this;
    }

    public ViewHolder setBackgroundResource(int viewId, int resId) {
        View mView = getView(viewId);
        mView.setBackgroundResource(resId);
        return this;
    }

    /**
     * Takes a colour value; setTextColorRes takes a resource id instead.
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView mText = getView(viewId);
        mText.setTextColor(color);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        TextView mText = getView(viewId);
        // Resolves colorRes through the stored context, unlike setTextColor, which takes a color
        // value.
        mText.setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    /**
     * Replaces any click listener set before on that view; the touch and long-click setters below
     * do the same.
     */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }
}
