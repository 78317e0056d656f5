package com.meltenex.basemodule.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.meltenex.basemodule.R;

/**
 * Loading state of an upload image slot, and the expand arrow of list rows.
 */
public class ImageViewUtils {

    /**
     * Shows a turning loading ring in the slot while its photo uploads. The caller ends it with
     * {@link #clearAnimation(ImageView)} (or the image view's own clearAnimation) and sets the result image.
     */
    public static void startLoadingAnimation(ImageView imageView) {
        imageView.setImageResource(R.drawable.ui_image_loading);
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }

    public static void clearAnimation(ImageView imageView) {
        imageView.clearAnimation();
    }

    /** Turns the arrow by the state before the toggle: a closed row turns to 180 degrees (open), an open one back to 0. */
    public static void rotateArrow(View arrow, boolean wasOpen) {
        arrow.animate().rotation(wasOpen ? 0f : 180f).setDuration(200).start();
    }
}
