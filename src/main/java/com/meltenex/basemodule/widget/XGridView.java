package com.meltenex.basemodule.widget;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView as tall as all its rows, for grids placed inside another scrolling list.
 */
public class XGridView extends GridView {

    public XGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
