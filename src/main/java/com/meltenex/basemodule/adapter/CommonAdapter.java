/*
 * Adapts a single row layout to MultiItemTypeAdapter. The constructor registers one delegate that
 * accepts every item, so every row has view type 0 and is drawn by the subclass's convert.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;

import java.util.List;

/**
 * Single-layout list adapter: every row is layoutId, filled by {@link #convert}.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        addItemDelegate(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForItem(T item, int position) {
                return true;
            }

            @Override
            public void bindItem(ViewHolder holder, T item, int position) {
                convert(holder, item, position);
            }

            // Payload binds also call convert, so a partial update redraws the whole row.
            @Override
            public void bindItem(ViewHolder holder, T item, int position, List<Object> payloads) {
                convert(holder, item, position);
            }
        });
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
