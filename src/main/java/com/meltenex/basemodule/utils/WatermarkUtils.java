package com.meltenex.basemodule.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.meltenex.basemodule.model.PictureInfo;

/**
 * Draws the time-and-place watermark into the lower left corner of a photo.
 */
public class WatermarkUtils {

    /**
     * Returns a copy of the photo with, from the top: the time (large), the date and weekday, the
     * address and the given text. Empty lines are left out.
     */
    public static Bitmap createWatermarkedBitmap(Bitmap source, PictureInfo info, String text) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float size = Math.max(result.getWidth(), result.getHeight()) / 40f;
        String date = info.getPicDate() == null ? "" : info.getPicDate();
        String week = info.getPicWeek() == null ? "" : info.getPicWeek();
        String[] lines = {info.getPicTime(), (date + " " + week).trim(), info.getPicAddress(), text};
        // Drawn from the bottom line up.
        float y = result.getHeight() - size;
        for (int i = lines.length - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(lines[i])) {
                continue;
            }
            paint.setTextSize(i == 0 ? size * 2 : size);
            canvas.drawText(lines[i], size, y, paint);
            y -= paint.getTextSize() * 1.3f;
        }
        return result;
    }
}
