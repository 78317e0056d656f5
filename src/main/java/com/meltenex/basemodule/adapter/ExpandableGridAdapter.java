/*
 * Each group of an expandable list is shown as a header plus one child row, and that row holds a
 * whole XGridView of cells. The grid's ChildGridAdapter gets its cell count from getChildCount and
 * its cell views from getChildItemView for the group it is bound to. When a grid view is reused,
 * its adapter is pointed at the new group and refreshed, and the column count is applied again.
 * Cell clicks go to itemClickListener with the group and cell positions. The spacing values are
 * copied into a grid only when that grid is first built.
 */
package com.meltenex.basemodule.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;

import com.meltenex.basemodule.widget.ExpandableGridView;
import com.meltenex.basemodule.widget.XGridView;

/**
 * include two level of grid view
 * <p>
 * 采用嵌套的方式来实现每一组不同的GridView。
 */
public abstract class ExpandableGridAdapter extends BaseExpandableListAdapter {
    /**
     * Read only when getChildView builds a new grid, so a change later does not reach grids that
     * are already built and being reused.
     */
    public int horizontalSpacing;
    public int verticalSpacing;
    /**
     * May stay null; ChildClickListener checks it on every click.
     */
    public ExpandableGridView.OnChildItemClickListener itemClickListener;

    /**
     * Backs getGroupCount.
     */
    public abstract int computeGroupCount();

    public abstract View getChildItemView(int groupPosition, int childPosition,
                                          View convertView, ViewGroup parent);

    /**
     * Applied on every getChildView call, on both the new and the reused path, so each group can
     * use a different column count.
     */
    public abstract int getColumnCount(int groupPosition);

    /**
     * Number of cells in this group's grid, read by ChildGridAdapter.getCount. This is not the
     * list's child count, which getChildrenCount fixes at 1.
     */
    public abstract int getChildCount(int groupPosition);

    public abstract View getGroupItemView(int groupPosition, boolean isExpanded,
                                          View convertView, ViewGroup parent);

    @Override
    public int getGroupCount() {
        return computeGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group expands into a single row that holds the whole grid; the real cells are
        // counted by getChildCount.
        return 1;
    }

    /**
     * Returns null; group content reaches the list only through getGroupItemView.
     */
    @Override
    @Deprecated
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    @Deprecated
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    @Deprecated
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    @Deprecated
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * False because every group and child ID here is 0.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        return getGroupItemView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A new row: build the grid and its adapter, and apply spacing, full width and
        // wrap-content height.
        if (convertView == null) {
            convertView = new XGridView(parent.getContext());
            ChildGridAdapter childGridAdapter = new ChildGridAdapter(this, groupPosition);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            convertView.setVerticalScrollBarEnabled(false);
            XGridView gridView = (XGridView) convertView;
            gridView.setHorizontalSpacing(horizontalSpacing);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setAdapter(childGridAdapter);
            // A colour value of 0 is fully transparent, so pressing a cell draws no selector
            // highlight.
            gridView.setSelector(new ColorDrawable(0));
        } else {
            // The reused view is taken to be an XGridView that the branch above built with a
            // ChildGridAdapter, and both casts rely on that.
            ChildGridAdapter gridAdapter =
                    (ChildGridAdapter) ((XGridView) convertView).getAdapter();
            gridAdapter.setGroupPosition(groupPosition);
            // Makes the grid query getCount and getView again, so it shows the cells of the group
            // it now stands for.
            gridAdapter.notifyDataSetChanged();
        }
        ((XGridView) convertView).setNumColumns(getColumnCount(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Inner class, so getChildItemView and itemClickListener reach the outer adapter. Its parent
     * field is used only by getCount.
     */
    private class ChildGridAdapter extends BaseAdapter {
        private ExpandableGridAdapter parent;
        private int groupPosition;

        ChildGridAdapter(ExpandableGridAdapter parent, int groupPosition) {
            this.parent = parent;
            this.groupPosition = groupPosition;
        }

        public int getGroupPosition() {
            return groupPosition;
        }

        void setGroupPosition(int groupPosition) {
            this.groupPosition = groupPosition;
        }

        @Override
        public int getCount() {
            return parent.getChildCount(groupPosition);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int itemPosition, View convertView, ViewGroup parent) {
            // Here the parameter parent, a ViewGroup, hides the field parent; getChildItemView
            // runs on the enclosing adapter.
            View childView = getChildItemView(groupPosition, itemPosition, convertView, parent);
            // A new listener on each bind captures this cell's position, replacing any listener on
            // a recycled cell view.
            childView.setOnClickListener(new ChildClickListener(itemPosition));
            return childView;
        }

        class ChildClickListener implements View.OnClickListener {
            private int position;

            ChildClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // groupPosition is read when the click happens, so after reuse the callback
                    // gets the group the grid currently shows.
                    itemClickListener.onChildItemClick(v, groupPosition, position);
                }
            }
        }
    }
}
