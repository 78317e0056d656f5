/*
 * Pages full-size images from a list of ImageBean in a ViewPager, inflating each page when it is
 * requested. Each image is loaded with Glide from its URI, capped at 800×800. When watermark text
 * is set, the loaded bitmap is replaced by a tiled-watermark copy. Tapping an image triggers back
 * navigation on the host activity. destroyItem removes the page and clears its Glide request.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page and picks up
 * new watermark or cache settings.
 */
package com.meltenex.basemodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.ContextUtils;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<ImageBean> images;
    private RequestManager requestManager;
    private String watermarkText;
    private boolean cacheEnabled = true;

    /**
     * The list is stored as given; getCount and instantiateItem read it as it currently stands.
     */
    public PhotoPagerAdapter(RequestManager requestManager, List<ImageBean> paths, String watermarkText, boolean cacheEnabled) {
        images = paths;
        this.requestManager = requestManager;
        this.watermarkText = watermarkText;
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final Context context = container.getContext();
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.picker_picker_item_pager, container, false);
        final ImageView imageView = itemView.findViewById(R.id.iv_pager);
        final Uri uri = images.get(position).getImageUri();
        // An image with no URI returns the inflated layout at once, with no load and no click
        // listener.
        if (uri == null) {
            return itemView;
        }
        if (ContextUtils.isAlive(context)) {
            RequestOptions options = new RequestOptions();
            // dontTransform keeps the image's own aspect instead of cropping. The override caps
            // the decoded size at 800×800.
            options.dontAnimate().dontTransform().override(800, 800)
                    .placeholder(R.drawable.picker_ic_photo_black_48dp)
                    .error(R.drawable.picker_ic_broken_image_black_48dp)
                    .diskCacheStrategy(cacheEnabled ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                    .skipMemoryCache(!cacheEnabled);
            // The options become the shared RequestManager's defaults before this load. A
            // thumbnail at one tenth of the size is shown first.
            requestManager.setDefaultRequestOptions(options).load(uri)
                    .thumbnail(0.1f)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // With no watermark text, returning false lets Glide put the drawable
                            // into the view as usual.
                            if (TextUtils.isEmpty(watermarkText)) {
                                return false;
                            }
                            // The cast assumes Glide delivered a BitmapDrawable. Returning true
                            // tells Glide the resource is handled, so only the watermarked bitmap
                            // set here is shown; a null bitmap leaves the view as it was.
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            if (bitmap != null) {
                                Bitmap buildBitmap = BitmapUtils.tileWatermark(context, bitmap, watermarkText,
                                        context.getResources().getDimension(R.dimen.watermark_big_size),
                                        context.getResources().getColor(R.color.text_watermark),
                                        -30.0F, 60.0F);
                                imageView.setImageBitmap(buildBitmap);
                            }
                            return true;
                        }
                    })
                    .into(imageView);
        }
        // Click to close.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation happens only when the page's context is an Activity that is not
                // already finishing.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    ((Activity) context).onBackPressed();
                }
            }
        });
        // The inflated view itself is the page key, which isViewFromObject checks by identity.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        View itemView = (View) object;
        view.removeView(itemView);
        // Finds the page's image view again so its Glide request and resources are released with
        // the page.
        requestManager.clear((View) itemView.findViewById(R.id.iv_pager));
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    /**
     * Affects only pages built after the change; existing pages keep the old text until
     * notifyDataSetChanged rebuilds them.
     */
    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public int getItemPosition(final Object object) {
        // Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates all
        // pages.
        return POSITION_NONE;
    }
}
