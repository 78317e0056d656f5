/*
 * Static helpers that start Glide requests to show a remote image in an ImageView, each with its
 * own mix of scaling, placeholder or error drawable, cache policy, target size and request
 * listener. Six of the nine methods first turn a relative path into a full address by prefixing
 * AppConfig.BASE_IMAGE_URL when FormatUtils.isFullUrl returns false; loadWithListener,
 * loadWithListenerCache and loadWithFallback pass the url on unchanged. No state is kept between
 * calls, and each request is tied to the lifecycle of the given context through Glide.with.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.Logger;

/**
 * 图片加载工具
 */
public class ImageLoader {

    /**
     * 加载图片，非完整地址时拼接图片服务器地址
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // A relative value such as "a/b.jpg" becomes AppConfig.BASE_IMAGE_URL + "a/b.jpg"; a value
        // that FormatUtils.isFullUrl accepts is loaded as is.
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        // The logged address is the resolved one, after any prefix is added.
        Logger.d("显示图片地址：" + url);
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

    /**
     * 加载图片，并监听回调
     */
    public static void loadWithListener(Context context, String url, ImageView imageView, RequestListener listener) {
        // The url is loaded exactly as passed, with no base-address prefix and no crop.
        RequestOptions options = new RequestOptions();
        // The return value is ignored because a newly created RequestOptions is changed in place,
        // so the wutu error drawable, shown when the load fails, stays on options.
        options.error(R.drawable.wutu);
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载图片，可配置缓存策略，并监听回调
     */
    public static void loadWithListenerCache(Context context, String url, ImageView imageView, RequestListener listener, boolean cache) {
        RequestOptions options = new RequestOptions();
        // cache chooses AUTOMATIC or NONE, and skipMemoryCache receives the opposite of cache.
        options.error(R.drawable.wutu)
                .diskCacheStrategy(cache ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .skipMemoryCache(!cache);
        // As in loadWithListener, the url is not prefixed with the image server address.
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载图片，CENTER_CROP 缩放模式
     */
    public static void loadWithFallback(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // Unlike loadImage, the url is not prefixed, and a failed load shows the wutu drawable.
        options.error(R.drawable.wutu)
                .centerCrop();
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片，自定义占位图，并监听回调
     */
    public static void loadWithPlaceholderListener(Context context, int placeholder, String url, ImageView imageView, RequestListener listener) {
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        RequestOptions options = new RequestOptions();
        // placeholder is a drawable resource id shown while the request runs; unlike the methods
        // above, no error drawable is set here.
        options.placeholder(placeholder)
                .centerCrop();
        Glide.with(context)
                .load(url)
                .listener(listener)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片，自定义占位图
     */
    public static void loadWithPlaceholder(Context context, int placeholder, String url, ImageView imageView) {
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.placeholder(placeholder);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载图片，centerCrop，并监听回调
     */
    public static void loadCenterCropWithListener(Context context, String url, ImageView imageView, RequestListener listener) {
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载图片，不使用缓存
     */
    public static void loadWithoutCache(Context context, String url, ImageView imageView) {
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        Logger.d("显示图片地址：" + url);
        // With both the disk cache and the memory cache bypassed, every call fetches the image
        // from its source again, so a changed image at the same address is shown.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(imageView);
    }

    /**
     * 按 1080x1920 尺寸加载图片，并监听回调
     */
    public static void loadFullSize(Context context, String url, ImageView imageView, RequestListener listener) {
        // The fixed 1080 x 1920 given to override does not depend on the ImageView size.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .override(1080, 1920);
        // The prefix is applied after the options are built; the two steps do not depend on each
        // other.
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }
}
