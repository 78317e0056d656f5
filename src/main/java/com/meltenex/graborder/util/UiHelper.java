/*
 * Gathers static UI helpers for Activities: one centred toast reused across calls, a phone call
 * flow that checks the CALL_PHONE permission before dialling, a bottom-anchored confirm dialog,
 * and hiding the soft keyboard. callPhone stores the number in a static field that dialPhone
 * reads, so once the permission result tagged REQUEST_CALL_PHONE arrives, dialPhone can be called
 * without passing the number again.
 */
package com.meltenex.graborder.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.graborder.R;

public class UiHelper {

    /**
     * Request code handed to requestPermissions; the Activity's onRequestPermissionsResult
     * receives it back to tell this request apart.
     */
    public final static int REQUEST_CALL_PHONE = 1;

    /**
     * Written by callPhone and read by dialPhone; it keeps the last number until the next
     * callPhone.
     */
    private static String phoneNumber = "";//拨打电话号码
    /**
     * Built from the first context passed to showToast and never cleared, so it lives for the
     * whole process.
     */
    private static Toast toast = null;//吐司

    /**
     * 复用同一个吐司居中显示消息
     */
    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            // Later calls only change the text, so a new message replaces the one on screen
            // instead of queueing another toast, and the centre gravity carries over.
            toast.setText(msg);
        }
        toast.show();
    }

    //call phone
    public static void callPhone(Context context, String phone) {
        phoneNumber = phone;
        // From API 23 the permission is granted at run time, so a missing grant only triggers a
        // request and no call is placed in this pass.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {//权限没有授权
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
            } else {//已经授权
                dialPhone(context);
            }
        } else {//如果系统版本小于23
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
//没有权限再判断是已经被拒绝，还是第一次请求
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)) {//已经拒绝再次请求
                    showToast(context, context.getResources().getString(R.string.toast_please_author_str));
                    // Opens this package's system details page, built from a package URI, where
                    // the permission can be granted by hand.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    context.startActivity(intent);
                } else {//第一次请求
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                }
            } else {
                dialPhone(context);
            }
        }
    }

    //拨打电话
    public static void dialPhone(Context context) {
        // Returns without action if no number was stored, as when dialPhone runs before any
        // callPhone.
        if (StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent it = new Intent();
        // ACTION_CALL places the call without the dialer asking first, which needs CALL_PHONE; a
        // missing grant throws SecurityException.
        it.setAction(Intent.ACTION_CALL);
        it.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(it);
    }


    /**
     * 创建确认框
     */
    public static Dialog createConfirmDialog(Context context) {
        Dialog mDialog = new Dialog(context, R.style.vehicle_driver_add_comfire_dialog_style);
        RelativeLayout mDialogRootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.vehicle_driver_add_comfire, null);
        mDialog.setContentView(mDialogRootLayout);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.vehicle_driver_add_comfire_dialog_anim_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        // measure(0, 0) passes UNSPECIFIED specs, so the height becomes the layout's natural
        // content height, known before the dialog is shown.
        mDialogRootLayout.measure(0, 0);
        lp.height = mDialogRootLayout.getMeasuredHeight();
        lp.alpha = 0.9f;
        dialogWindow.setAttributes(lp);
        return mDialog;
    }

    /**
     * Hides the keyboard using the decor view's window token of an Activity context; a context
     * that is not an Activity leaves it as is, and any exception is printed and swallowed.
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                if (context instanceof Activity) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                } else if (context instanceof AppCompatActivity) {
                    imm.hideSoftInputFromWindow(((AppCompatActivity) context).getWindow().getDecorView().getWindowToken(), 0);
                } else if (context instanceof FragmentActivity) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
