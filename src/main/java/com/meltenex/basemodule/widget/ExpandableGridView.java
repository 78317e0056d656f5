package com.meltenex.basemodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.ExpandableGridAdapter;

/**
 * Grouped grid: one header row per group, then that group's cells in a grid (see {@link ExpandableGridAdapter}).
 * It scrolls by itself when its parent gives it a height; inside a ScrollView (no height limit) it
 * measures as tall as all its rows so the whole form scrolls as one.
 * The XML attributes (styleable ExpandableGridView: group_text_size, group_text_color, group_height,
 * child_background, column) are read by the adapter through {@link #getTypedArray()}.
 */
public class ExpandableGridView extends ExpandableListView {

    private final AttributeSet attrs;
    private ExpandableGridAdapter gridAdapter;
    private OnChildItemClickListener gridItemClickListener;

    public ExpandableGridView(Context context) {
        this(context, null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        setGroupIndicator(null);
    }

    /** A new TypedArray of this view's attributes on every call; the receiver recycles it. */
    public TypedArray getTypedArray() {
        return getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableGridView);
    }

    public void setExpandableGridAdapter(ExpandableGridAdapter adapter) {
        this.gridAdapter = adapter;
        adapter.itemClickListener = gridItemClickListener;
        setAdapter(adapter);
    }

    public void expandAllGroups() {
        for (int i = 0; i < gridAdapter.getGroupCount(); i++) {
            expandGroup(i);
        }
    }

    /** With false, a tap on a group header no longer collapses the group. */
    public void setGroupClickable(final boolean clickable) {
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return !clickable;
            }
        });
    }

    /** Taps on grid cells, with their group and position in the group. */
    public void setOnGridItemClickListener(OnChildItemClickListener listener) {
        this.gridItemClickListener = listener;
        if (gridAdapter != null) {
            gridAdapter.itemClickListener = listener;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnChildItemClickListener {
        void onChildItemClick(View view, int groupPosition, int childPosition);
    }
}
