/*
 * Shows a short centered toast and reuses one static Toast, so each new message replaces the text
 * of that Toast instead of making another.
 */
package com.meltenex.loginmodule.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context mContext, String message) {

        if (toast == null) {
            toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
            //toast显示的位置
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
