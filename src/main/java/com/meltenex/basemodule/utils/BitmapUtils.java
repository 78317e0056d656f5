/*
 * Loads, compresses, rotates, scales and annotates Android bitmaps, and keeps no state between
 * calls. All compressImage overloads end in the File version. That version measures the image,
 * picks a power-of-two sample size and decodes. It then corrects rotation through getExifRotation
 * and rotateBitmap and writes a JPEG. The watermark and text methods turn dp offsets into pixels
 * with dpToPx, compute the position for a corner or the centre, and pass it to drawOverlay or
 * drawText; both draw on a new bitmap and leave the source as it was. The two tiling methods
 * repeat translucent text in staggered rows across a rotated canvas.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.meltenex.basemodule.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static String compressImage(String imageFile, String compressedFile) {
        File file = new File(imageFile);
        return compressImage(file, compressedFile, 6, 800);
    }

    public static String compressImage(String imageFile,
                                       String compressedFile, int quality) {
        File file = new File(imageFile);
        // Here quality is not a JPEG quality: it becomes the pixel threshold that decides how far
        // the image is sampled down, while the JPEG itself is written at 75.
        return compressImage(file, compressedFile, 6, quality);
    }

    /**
     * Returns the absolute path of the written JPEG, which replaces any existing file at
     * outputPath. Any exception along the way, including one caused by an image that could not be
     * decoded, gives null.
     */
    public static String compressImage(File file, String outputPath,
                                       int samplingrate, int quality) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass reads only the header, filling outWidth and outHeight without
            // allocating pixel memory.
            o.inJustDecodeBounds = true;

            FileInputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileInputStream, null, o);

            fileInputStream.close();

            final int REQUIRED_SIZE = quality;

            int scale = 1;
            // Doubles the sample size while both sides at the current scale still reach the
            // threshold. With threshold 800 and a 4000x3000 image, scale 1 gives 4000x3000, 2
            // gives 2000x1500 and 4 gives 1000x750, where the height drops below 800, so about
            // 1000x750 is decoded.
            while ((o.outWidth / scale >= REQUIRED_SIZE)
                    && (o.outHeight / scale >= REQUIRED_SIZE)) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // RGB_565 takes two bytes per pixel and has no alpha, half the memory of ARGB_8888;
            // JPEG output carries no alpha anyway.
            o2.inPreferredConfig = Config.RGB_565;
            // A new stream is needed because the bounds pass consumed and closed the first one.
            fileInputStream = new FileInputStream(file);

            Bitmap bm = BitmapFactory
                    .decodeStream(fileInputStream, null, o2);

            String path = file.getAbsolutePath();
            // Orientation is read from the source file, since the decoded bitmap carries none; a
            // non-zero angle replaces bm with a rotated copy, and rotateBitmap recycles the
            // unrotated one.
            int rotate = getExifRotation(path);
            if (rotate != 0) {
                bm = rotateBitmap(rotate, bm);
            }

            fileInputStream.close();

            final File f = new File(outputPath);
            FileOutputStream out = new FileOutputStream(f);
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 75, out);
            } finally {
                out.close();
            }
            String compressPath = f.getAbsolutePath();
            Logger.e("getAbsolutePath", f.getAbsolutePath());
            if (bm != null) {
                bm.recycle();
            }
            return compressPath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 添加水印左上角
     * 在原图上生成水印
     */
    public static Bitmap addWatermarkTopLeft(Context context, Bitmap src,
                                             Bitmap watermark, int left, int top) {
        return drawOverlay(src, watermark, dpToPx(context, left), dpToPx(context, top));
    }

    /**
     * Draws bg at the origin and the watermark at (left, top) in pixels onto a fresh ARGB_8888
     * bitmap of bg's size, so the result keeps transparency and neither input changes. Any part of
     * the watermark outside the bounds is clipped by the canvas.
     */
    private static Bitmap drawOverlay(Bitmap bg, Bitmap watermark, int left, int top){
        if (bg == null) {
            return null;
        }

        Bitmap newBitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        // 在 0，0坐标开始画入原图片
        canvas.drawBitmap(bg, 0, 0, null);
        canvas.drawBitmap(watermark, left, top, null);
        // 保存当前绘图
        canvas.save();
        // 恢复绘图
        canvas.restore();

        return newBitmap;
    }

    /**
     * 添加水印右下角
     */
    public static Bitmap addWatermarkBottomRight(Context context, Bitmap src,
                                                 Bitmap watermark, int right, int bottom) {

        // Right and bottom are margins in dp from the far edges. With a 1080x1920 source, a
        // 200x100 watermark and 10 dp at density 3.0, left = 1080 - 200 - 30 = 850 and top = 1920
        // - 100 - 30 = 1790.
        int left = src.getWidth() - watermark.getWidth()
                - dpToPx(context, right);
        int top = src.getHeight() - watermark.getHeight()
                - dpToPx(context, bottom);
        return drawOverlay(src, watermark, left, top);
    }

    /**
     * 添加水印右上角
     */
    public static Bitmap addWatermarkTopRight(Context context, Bitmap src,
                                              Bitmap watermark, int right, int top) {
        int left = src.getWidth() - watermark.getWidth()
                - dpToPx(context, right);
        return drawOverlay(src, watermark, left, dpToPx(context, top));
    }

    /**
     * 添加水印左下角
     */
    public static Bitmap addWatermarkBottomLeft(Context context, Bitmap src,
                                                Bitmap watermark, int left, int bottom) {
        int top = src.getHeight() - watermark.getHeight()
                - dpToPx(context, bottom);
        return drawOverlay(src, watermark, dpToPx(context, left), top);
    }

    /**
     * 添加水印中间
     */
    public static Bitmap addWatermarkCenter(Bitmap src, Bitmap watermark) {

        // Offsets are in pixels and integer division drops the half pixel, so (1081 - 200) / 2
        // gives 440. A watermark larger than the source gives negative offsets, and it is clipped
        // evenly on both sides.
        int left = (src.getWidth() - watermark.getWidth()) / 2;
        int top = (src.getHeight() - watermark.getHeight()) / 2;

        return drawOverlay(src, watermark, left, top);
    }

    /**
     * 添加文字到左上角
     */
    public static Bitmap addTextTopLeft(Context context, Bitmap src, String textStr, int textSizeDp, int color, int x, int y) {// 初始化画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSizeDp));
        Rect bounds = new Rect();
        textPaint.getTextBounds(textStr, 0, textStr.length(), bounds);

        // Canvas.drawText takes y as the text baseline, and getTextBounds measures relative to it.
        // Adding bounds.height() therefore puts the top of the glyphs about y dp below the top
        // edge instead of above it.
        return drawText(context, src, textStr, textPaint, bounds, dpToPx(context, x), dpToPx(context, y) + bounds.height());
    }

    /**
     * 添加文字到右下角
     */
    public static Bitmap addTextBottomRight(Context context, Bitmap src, String textStr, int textSizeDp, int color, int x, int y) {// 初始化画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSizeDp));

        // 字体边界
        Rect bounds = new Rect();
        textPaint.getTextBounds(textStr, 0, textStr.length(), bounds);

        // The baseline sits y dp above the bottom edge, so descenders can reach below it toward
        // the edge. The right end of the measured bounds sits x dp from the right edge.
        return drawText(context, src, textStr, textPaint, bounds, src.getWidth() - bounds.width() - dpToPx(context, x), src.getHeight() - dpToPx(context, y));
    }

    /**
     * 添加文字到右上角
     */
    public static Bitmap addTextTopRight(Context context, Bitmap src, String textStr, int textSizeDp, int color, int x, int y) {// 初始化画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSizeDp));

        // 字体边界
        Rect bounds = new Rect();
        textPaint.getTextBounds(textStr, 0, textStr.length(), bounds);
        return drawText(context, src, textStr, textPaint, bounds, src.getWidth() - bounds.width() - dpToPx(context, x), dpToPx(context, y) + bounds.height());
    }

    /**
     * 添加文字到左下角
     */
    public static Bitmap addTextBottomLeft(Context context, Bitmap src, String textStr, int textSizeDp, int color, int x, int y) {// 初始化画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSizeDp));

        // 字体边界
        Rect bounds = new Rect();
        textPaint.getTextBounds(textStr, 0, textStr.length(), bounds);
        return drawText(context, src, textStr, textPaint, bounds, dpToPx(context, x), src.getHeight() - dpToPx(context, y));
    }

    /**
     * 添加文字到中间
     */
    public static Bitmap addTextCenter(Context context, Bitmap src, String textStr, int textSizeDp, int color) {
        // 初始化画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTextSize(dpToPx(context, textSizeDp));

        // 字体边界
        Rect bounds = new Rect();
        textPaint.getTextBounds(textStr, 0, textStr.length(), bounds);
        // Centres the bounds box: x is half the spare width and the baseline is half the text
        // height below the middle. A 1000x600 source with 200x40 bounds gives x = 400 and y = 320.
        return drawText(context, src, textStr, textPaint, bounds, (src.getWidth() - bounds.width()) / 2, (src.getHeight() + bounds.height()) / 2);
    }


    /**
     * 绘制文字
     */
    private static Bitmap drawText(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int x, int y) {
        // The text is drawn on a mutable copy in the source's config, so the caller's bitmap is
        // untouched. getConfig can return null for formats with no matching Config, and ARGB_8888
        // is used then.
        Config bitmapConfig = bitmap.getConfig();

        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    /**
     * 根据宽和高创建新的图片
     */
    public static Bitmap scaleBitmap(Bitmap bmp, double newW, double newH) {
        // A null bitmap or a zero target size returns the input itself, not a copy.
        if (newW == 0 || newH == 0 || bmp == null) {
            return bmp;
        }
        // 获得图片的宽高
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // 计算缩放比例
        double scaleWidth = newW / width;
        // Each factor is target over current size, so 400x200 to 200x50 gives 0.5 and 0.25; the
        // aspect ratio is not kept, and the true passed to createBitmap asks for filtered scaling.
        double scaleHeight = newH / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale((float) scaleWidth, (float) scaleHeight);

        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height,
                matrix, true);

        return newBitmap;
    }

    /**
     * 水印平铺
     * 大背景底下平铺文字水印
     *
     * @param imageView 显示图片的ImageView
     * @param rotate  文字旋转角度
     * @param spacing 用dp来计算 水印文字间跨度
     */
    public static Bitmap tileWatermarkOnView(Context context, ImageView imageView,
                                             String text, float textSizeDp, int color, float rotate, float spacing) {
        // The cast throws ClassCastException unless the view's drawable is a BitmapDrawable. The
        // bitmap is then copied, so what the view shows stays as it was and the returned bitmap is
        // separate.
        Bitmap foreground = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        int textSize = dpToPx(context, textSizeDp);
        textPaint.setTextSize(textSize);
        // Alpha 80 of 255 leaves the text about 31 percent opaque.
        textPaint.setAlpha(80);
        textPaint.setAntiAlias(true);

        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        Config bitmapConfig = foreground.getConfig();

        textPaint.setDither(true); // 获取跟清晰的图像采样
        textPaint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        foreground = foreground.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(foreground);

        canvas.save();

        // The canvas is rotated about its top-left corner before anything is drawn, so all rows
        // below are laid out in rotated coordinates.
        canvas.rotate(rotate);

        // 获取字符串宽度
        float textWidth = textPaint.measureText(text);

        float height = foreground.getHeight();
        float width = foreground.getWidth();

        int textStartHeight = -dpToPx(context, 30);
        int flag = 0;
        while (textStartHeight <= height) {
            // Each row starts 0.58 of the bitmap height left of the origin, and odd rows shift one
            // text width right. Texts repeat every two widths, leaving a one-width gap. With
            // height 1000 and width 100, row 0 draws at x = -580, -380, -180, 20 and so on, and
            // row 1 at -480, -280, -80.
            float textStartWidth = -0.58F * height + flag % 2 * textWidth;

            while (textStartWidth < width) {
                canvas.drawText(text, textStartWidth, textStartHeight,
                        textPaint);
                textStartWidth = textStartWidth + 2 * textWidth;
            }
            flag++;

            // Rows begin 30 dp above the top and move down by spacing dp until the baseline passes
            // the height.
            textStartHeight = textStartHeight
                    + dpToPx(context, spacing);
        }

        return foreground;
    }

    /**
     * 水印平铺
     * 大背景底下平铺文字水印
     *
     * @param context 上下文
     * @param bmp     画布
     * @param text    文本
     * @param textSize  文字大小 单位像素
     * @param rotation  文字旋转角度
     * @param spacing 用dp来计算 水印文字间跨度
     */
    public static Bitmap tileWatermark(Context context, Bitmap bmp,
                                             String text, float textSize, int color, float rotation, float spacing) {

        // 屏幕密度
        Resources res = context.getResources();
        float screenDensity = res.getDisplayMetrics().density;
        DisplayMetrics outMetrics = res.getDisplayMetrics();
        int heightPixels = outMetrics.heightPixels;
        int widthPixels = outMetrics.widthPixels;

        // setting text
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        // Unlike tileWatermarkOnView, textSize here is already in pixels; spacing and the 30 dp
        // start offset still pass through dpToPx.
        textPaint.setTextSize(textSize);
        textPaint.setAlpha(80);
        textPaint.setAntiAlias(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        Config bitmapConfig = bmp.getConfig();
        textPaint.setDither(true); // 获取跟清晰的图像采样
        textPaint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bmp = bmp.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bmp);
        canvas.save();
        // 设置逆时针旋转度数
        canvas.rotate(rotation);
        // 获取字符串宽度
        float textWidth = textPaint.measureText(text);
        // 根据字符串循环遍历画布 分别将字符串绘制到画布上
        float height = bmp.getHeight();
        float width = bmp.getWidth();
        float horizontalSpacing = textWidth;
        int textStartHeight = -dpToPx(context, 30); // 字符串的开始位置 x轴默认是0
        int flag = 0;

        while (textStartHeight <= height) {

            float offsetX = 0;
            // 计算出水印偏移位
            offsetX = flag % 2 * horizontalSpacing;
            // 水印开始位置 = 当前的高度 + x轴的偏移值

            float textStartWidth = -0.58F * height
                    + offsetX;
            // 对上一个水印 左侧到右不循环遍历 绘制每个水印
            while (textStartWidth < width) {
                // 绘制内容 x轴方向的偏移值写死 y轴由序号*水印+自身尺寸
                canvas.drawText(text, textStartWidth, textStartHeight,
                        textPaint);
                textStartWidth = textStartWidth + 2 * horizontalSpacing;
            }
            flag++;
            // 遍历完上一个水印后 开始绘制一个水印的偏移值 如当前是偶数 则偏移y 与x轴偏移
            // 计算当前一个的偏移值
            textStartHeight = textStartHeight
                    + dpToPx(context, spacing);
        }

        return bmp;
    }

    /**
     * 使用屏幕密度进行向像素值转换，避免屏幕尺寸的影响
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. For example, 10
        // dp at density 2.625 gives 26.25 + 0.5 = 26.75, stored as 26. Negative values are
        // truncated toward zero instead.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 使用屏幕密度进行向像素值转换，避免屏幕尺寸的影响
     */
    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so larger system text yields more
        // pixels for the same sp.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static void saveBitmap(String path, Bitmap bmp) {
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            // Missing parent directories are created first. Any exception is printed and
            // swallowed, and the method returns normally either way.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String compressImage(String imageFile, String compressedFile,
                                       int samplingrate, int quality) {
        File file = new File(imageFile);
        return compressImage(file, compressedFile, samplingrate, quality);
    }

    public static Bitmap loadBitmap(String file) {
        // The file is decoded at full resolution with no sampling. A null or empty path, a missing
        // file or undecodable data each give null.
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        Bitmap bitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Logger.e("close FileInputStream() exception..");
                }
            }
        }

        return bitmap;
    }

    public static int getExifRotation(String path) {
        int digree = 0;

        try {
            ExifInterface exif = new ExifInterface(path);
            // The mirrored orientations, a missing tag and an unreadable file all give 0; only the
            // three plain rotations map to an angle.
            int ori = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return digree;
    }

    public static Bitmap rotateBitmap(int rotate, Bitmap bitmap) {
        Matrix matrix = new Matrix();

        // postRotate works in degrees. createBitmap sizes the result to the rotated bounds, so 90
        // and 270 swap width and height.
        matrix.postRotate(rotate);
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }

        // If memory runs out, the input comes back unrotated.
        if (b == null) {
            b = bitmap;
        }

        // The input is recycled only when a different bitmap came back, since createBitmap can
        // return the same instance. After a real rotation, callers must not touch the bitmap they
        // passed in.
        if (bitmap != b) {
            bitmap.recycle();
        }

        return b;
    }
}
