/*
 * Contract for one item view type: its layout, which items it matches, and full or payload-based
 * binding.
 */
package com.meltenex.basemodule.adapter;

import java.util.List;

public interface ItemDelegate<T> {
    int getLayoutId();

    boolean isForItem(T item, int position);

    void bindItem(ViewHolder holder, T item, int position);

    /**
     * 局部更新
     */
    void bindItem(ViewHolder holder, T item, int position, List<Object> payloads);
}
