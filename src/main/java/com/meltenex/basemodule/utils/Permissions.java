/*
 * Holds request codes and permission arrays for runtime requests. Each code pairs with the array
 * after it, and the three codes differ, so a result callback can tell the requests apart.
 */
package com.meltenex.basemodule.utils;

import android.Manifest;
import android.os.Build;
import android.support.annotation.RequiresApi;

public class Permissions {

    public static final int REQUEST_CAMERA = 0x0001;

    /**
     * Camera capture also asks for storage write.
     */
    public static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final int REQUEST_WRITE_STORAGE = 0x0002;

    public static final String[] WRITE_STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final int REQUEST_READ_STORAGE = 0x0003;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public static final String[] READ_STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
}
