package com.meltenex.basemodule.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.request.f;
import com.bumptech.glide.request.g;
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
        // Full URLs pass through unchanged; anything else is treated as a path under
        // AppConfig.BASE_IMAGE_URL.
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        Logger.d("显示图片地址：" + url);
        d_2.c(context)
                .b(url)
                .a(new g().m())
                .a(imageView);
    }

    /**
     * 加载图片，并监听回调
     */
    public static void loadWithListener(Context context, String url, ImageView imageView, f listener) {
        // Unlike loadImage, url is used exactly as given, with no base-address prefix.
        g options = new g();
        options.h(R.drawable.wutu);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(listener)
                .a(imageView);
    }

    /**
     * 加载图片，可配置缓存策略，并监听回调
     */
    public static void loadWithListenerCache(Context context, String url, ImageView imageView, f listener, boolean cache) {
        g options = new g();
        // cache chooses h.e or h.b for b(), and e() receives the opposite of cache.
        options.h(R.drawable.wutu)
                .b(cache ? h.e : h.b)
                .e(!cache);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(listener)
                .a(imageView);
    }

    /**
     * 加载图片，CENTER_CROP 缩放模式
     */
    public static void loadWithFallback(Context context, String url, ImageView imageView) {
        // No base-address prefix is added, so url must already be complete.
        g options = new g();
        options.h(R.drawable.wutu)
                .m();
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * 加载图片，自定义占位图，并监听回调
     */
    public static void loadWithPlaceholderListener(Context context, int placeholder, String url, ImageView imageView, f listener) {
        // BASE_IMAGE_URL is always prepended, even to a full address, so pass only a relative
        // path.
        url = AppConfig.BASE_IMAGE_URL + url;
        g options = new g();
        options.h(placeholder)
                .m();
        d_2.c(context)
                .b(url)
                .a(listener)
                .a(options)
                .a(imageView);
    }

    /**
     * 加载图片，自定义占位图
     */
    public static void loadWithPlaceholder(Context context, int placeholder, String url, ImageView imageView) {
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        g options = new g();
        options.m();
        options.h(placeholder);
        d_2.c(context)
                .b(url)
                .a(options)
                .a(imageView);
    }

    /**
     * 加载图片，centerCrop，并监听回调
     */
    public static void loadCenterCropWithListener(Context context, String url, ImageView imageView, f listener) {
        // Same precondition as above: url must be relative, because the prefix is added
        // unconditionally.
        url = AppConfig.BASE_IMAGE_URL + url;
        g options = new g();
        options.m();
        d_2.c(context)
                .b(url)
                .a(options)
                .a(listener)
                .a(imageView);
    }

    /**
     * 加载图片，不使用缓存
     */
    public static void loadWithoutCache(Context context, String url, ImageView imageView) {
        if (!FormatUtils.isFullUrl(url)) {
            url = AppConfig.BASE_IMAGE_URL + url;
        }
        Logger.d("显示图片地址：" + url);
        d_2.c(context)
                .b(url)
                .a(new g()
                        .m()
                        .b(h.d)
                        .e(false))
                .a(imageView);
    }

    /**
     * 按 1080x1920 尺寸加载图片，并监听回调
     */
    public static void loadFullSize(Context context, String url, ImageView imageView, f listener) {
        // The fixed 1080 x 1920 given to b(int, int) does not depend on the ImageView size.
        g options = new g()
                .b(h.b)
                .e(true)
                .b(1080, 1920);
        // Relative path only; the base address is always prepended.
        url = AppConfig.BASE_IMAGE_URL + url;
        d_2.c(context)
                .b(url)
                .a(options)
                .a(listener)
                .a(imageView);
    }
}
