/*
 * Fills a PictureInfo with the photo's address from PictureAddressUtils and with a date, weekday
 * and time from the EXIF DateTime tag. These three stay empty strings when the file has no
 * readable EXIF data or no DateTime tag.
 */
package com.meltenex.basemodule.utils;

import android.media.ExifInterface;
import android.text.TextUtils;

import com.meltenex.basemodule.model.PictureInfo;

import java.io.IOException;

/**
 * 读取照片相关信息。
 */
public class PictureInfoReader {

    public static PictureInfo readPictureInfo(String photoPath) {
        PictureInfo pictureInfo = new PictureInfo();
        // 地址
        String address = PictureAddressUtils.getAddress(photoPath);
        pictureInfo.setPicAddress(address);

        // 时间
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 时间
        String picTime = "";
        // 日期
        String picDate = "";
        // 星期
        String picWeek = "";
        if (null != exifInterface) {
            String dateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            // The date part has its colons turned into dashes before the weekday is looked up from
            // it.
            if (!TextUtils.isEmpty(dateTime)) {
                // 格式: yyyy:MM:dd HH:mm:ss
                picDate = dateTime.split(" ")[0].replace(":", "-");
                // 格式: yyyy-MM-dd
                picWeek = DateUtils.getWeekOfDate(picDate);
                String time = dateTime.split(" ")[1];
                if (!TextUtils.isEmpty(time)) {
                    // Cutting at the last colon drops the seconds, so 14:05:33 becomes 14:05.
                    picTime = time.substring(0, time.lastIndexOf(":"));
                }
            }
        }

        pictureInfo.setPicTime(picTime);
        pictureInfo.setPicDate(picDate);
        pictureInfo.setPicWeek(picWeek);

        return pictureInfo;
    }
}
