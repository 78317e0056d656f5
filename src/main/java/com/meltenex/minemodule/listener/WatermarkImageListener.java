/*
 * A Glide request listener that, once an image is ready, draws tiled watermark text over it and
 * shows the result in the target ImageView. Either a callback is told whether the load worked, or
 * the listener updates the views itself by stopping the image view's animation, showing an add
 * icon on failure and revealing a second view on success. Watermarking needs a Context, which the
 * (ImageView, callback) constructor leaves null, so that form never watermarks. The boolean
 * returned to Glide says whether the listener has already set the image.
 */
package com.meltenex.minemodule.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.minemodule.R;

public class WatermarkImageListener implements RequestListener {

    /**
     * Supplies the watermark text, size and colour resources; when null, onResourceReady skips the
     * watermark.
     */
    private Context context;
    private ImageView imageView;
    /**
     * Optional view made visible on success, and only when no callback is set.
     */
    private ImageView visibleView;
    /**
     * When set, this replaces the listener's own view updates in both outcomes.
     */
    private OnFinishedListener callback;

    public WatermarkImageListener(Context context, ImageView iv, ImageView visibleView) {
        this.context = context;
        this.imageView = iv;
        this.visibleView = visibleView;
    }

    public WatermarkImageListener(ImageView iv, OnFinishedListener callback) {
        this.imageView = iv;
        this.callback = callback;
    }

    public WatermarkImageListener(Context context, ImageView iv, OnFinishedListener callback) {
        this.context = context;
        this.imageView = iv;
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        if (callback != null) {
            callback.onFinished(false);
        } else {
            imageView.clearAnimation();
            imageView.setImageResource(R.drawable.icon_add);
        }
        // Returning false lets Glide still run the target's own failure handling after the icon is
        // set.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (callback != null) {
            callback.onFinished(true);
        } else {
            imageView.clearAnimation();
            if (visibleView != null) {
                visibleView.setVisibility(View.VISIBLE);
            }
        }
        // An animated image is watermarked on its first frame.
        Bitmap bitmap = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame()
                : ((BitmapDrawable) resource).getBitmap();
        // Without a Context there are no resources for the watermark, so the plain image is left
        // for Glide to show.
        if (bitmap != null && context != null) {
            // draw the watermark over the loaded image and show that instead
            Bitmap bit = BitmapUtils.tileWatermark(context, bitmap, context.getResources().getString(R.string.watermark_hint), context.getResources().getDimension(R.dimen.watermark_small_size), context.getResources().getColor(R.color.text_watermark), -30.0F, 20.0F);
            imageView.setImageBitmap(bit);
            // Returning true stops Glide from putting the original resource into the target, which
            // would replace the watermarked bitmap.
            return true;
        }

        // False lets Glide show the unwatermarked image as usual.
        return false;
    }

    /**
     * Called before any watermarking, with true from onResourceReady and false from onLoadFailed.
     */
    public interface OnFinishedListener {
        public void onFinished(boolean succeed);
    }
}
