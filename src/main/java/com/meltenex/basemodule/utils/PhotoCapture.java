/*
 * Opens the system camera with its output aimed at a new JPEG file and keeps that file's path.
 * buildCaptureIntent calls createImageFile, which sets photoPath, so getPhotoPath and
 * notifyMediaScanner only have a path after it has run. saveState and restoreState carry photoPath
 * through a Bundle so it survives the activity being recreated while the camera is open.
 * notifyMediaScanner broadcasts the file so gallery apps list it.
 */
package com.meltenex.basemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.meltenex.basemodule.common.TankerApp;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoCapture {

    private static final String KEY_PHOTO_PATH = "mCurrentPhotoPath";

    /**
     * 从相机拍照
     */
    public static final int REQUEST_CODE_CAPTURE = 0x0001;

    private Context context;

    private String photoPath;

    public PhotoCapture(Context context) {
        this.context = context;
    }

    private File createImageFile() throws IOException {
        // Names have one-second resolution, JPEG_ plus an 8-digit date, an underscore and a
        // 6-digit time, so two calls within the same second yield the same file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";

        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        File file = new File(path);
        FileUtils.createOrExistsDir(file);

        File image = new File(file, imageFileName);
        
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * 构建拍照的Intent
     *
     * @return 拍照的Intent
     * @throws IOException
     */
    public Intent buildCaptureIntent() throws IOException {

        // A.通过ACTION_IMAGE_CAPTURE 打开系统相机
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture action, the intent is returned without an output
        // location and photoPath keeps its old value.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            photoFile = createImageFile();

            // B.设置指定输出, 通过指定一个文件给Intent Action可以决定你的相片的存放位置。
            // 图片的完整尺寸保存会非常有用。
            if (photoFile != null) {
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String applicationID = TankerApp.getInstance().getApplicationID();
                    String authority = applicationID + ".fileProvider";
                    photoURI = FileProvider.getUriForFile(context.getApplicationContext(), authority, photoFile);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }

                if (photoURI != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    takePictureIntent.putExtra("THE_REAL_PATH", photoFile.getAbsolutePath());
                }
            }
        }

        return takePictureIntent;
    }

    /**
     * 让相机目录显示拍照的文件
     */
    public void notifyMediaScanner() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Nothing is broadcast until a path exists, from buildCaptureIntent or restoreState.
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }

        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void saveState(Bundle outState) {
        if (outState != null) {
            if (null != photoPath) {
                outState.putString(KEY_PHOTO_PATH, photoPath);
            }
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_PHOTO_PATH)) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
    }
}
