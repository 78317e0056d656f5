/*
 * A ViewPager whose swiping can be turned off at runtime through setScrollable. Scrolling is on by
 * default, and while it is off neither touch method lets the pager act on a drag.
 */
package com.meltenex.basemodule.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    private boolean scrollable =true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Returning false leaves the whole gesture with the child views, so the pager never
            // starts a drag of its own.
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, a touch the children leave to the pager does not turn the page.
        return scrollable && super.onTouchEvent(ev);
    }
}
