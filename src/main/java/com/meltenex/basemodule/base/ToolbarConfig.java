package com.meltenex.basemodule.base;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.R;

/**
 * The title bar of a BaseActivity (layout base_toolbar). Each setter changes the bar at once and returns this, so it
 * works in configToolbar and later (BaseActivity keeps it as mCustomToolbar). The right icon and text show once set;
 * their visibility is only changed by the *Visible setters.
 */
public class ToolbarConfig {
    private final View toolbar;
    private final TextView backView;
    private final TextView titleView;
    private final ImageView rightIconView;
    private final TextView rightTextView;

    public ToolbarConfig(View toolbar, View.OnClickListener backListener) {
        this.toolbar = toolbar;
        backView = toolbar.findViewById(R.id.base_toolbar_back);
        titleView = toolbar.findViewById(R.id.base_toolbar_title);
        rightIconView = toolbar.findViewById(R.id.base_toolbar_right_icon);
        rightTextView = toolbar.findViewById(R.id.base_toolbar_right_text);
        backView.setOnClickListener(backListener);
    }

    public ToolbarConfig setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ToolbarConfig setShowToolbar(boolean show) {
        toolbar.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolbarConfig setBackVisible(boolean visible) {
        backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Replaces the back arrow's default action (finishing the screen).
     */
    public ToolbarConfig setOnLeftClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
        return this;
    }

    public ToolbarConfig setElevation(float elevation) {
        ViewCompat.setElevation(toolbar, elevation);
        return this;
    }

    public ToolbarConfig setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
        return this;
    }

    public ToolbarConfig setRightIconVisible(boolean visible) {
        rightIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolbarConfig setOnRightIconClickListener(View.OnClickListener listener) {
        rightIconView.setOnClickListener(listener);
        return this;
    }

    public ToolbarConfig setRightText(String text) {
        rightTextView.setText(text);
        return this;
    }

    public ToolbarConfig setRightTextColor(int color) {
        rightTextView.setTextColor(color);
        return this;
    }

    public ToolbarConfig setRightTextVisible(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolbarConfig setOnRightTextClickListener(View.OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
        return this;
    }
}
