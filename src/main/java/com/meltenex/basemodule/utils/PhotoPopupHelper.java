/*
 * Builds and shows a bottom PopupWindow from popupwindow_camera_need, either as a camera, album
 * and cancel chooser or, in vehicle mode, with relabelled buttons and no cancel. While it is open
 * the host window's alpha is lowered to 0.5, and the dismiss listener sets it back to 1. The first
 * two buttons dismiss the popup before calling the matching PopupCallback method. The caller can
 * also dismiss it through the returned window.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.meltenex.basemodule.R;

/**
 * 拍照/相册弹窗帮助类
 */
public class PhotoPopupHelper {

    public static final int MODE_DEFAULT = 1;
    public static final int MODE_VEHICLE = 2;

    /**
     * 显示高度为屏幕 1/3 的底部弹窗，按钮：相机 / 相册 / 取消
     *
     * @param activity 宿主 Activity
     * @param callback 相机/相册点击回调
     * @return 已显示的 PopupWindow，可用于手动 dismiss
     */
    public static PopupWindow showPopup(Activity activity, PopupCallback callback) {
        return buildPopup(activity, callback, MODE_DEFAULT);
    }

    /**
     * 车辆弹窗：按钮改为"新增车辆"/"新增司机/押车员"，无取消按钮
     */
    public static PopupWindow showVehiclePopup(Activity activity, PopupCallback callback) {
        return buildPopup(activity, callback, MODE_VEHICLE);
    }

    private static PopupWindow buildPopup(Activity activity, PopupCallback callback, int mode) {
        View view = View.inflate(activity, R.layout.popupwindow_camera_need, null);
        Button btnCamera = view.findViewById(R.id.btn_pop_camera);
        Button btnAlbum = view.findViewById(R.id.btn_pop_album);
        Button btnCancel = view.findViewById(R.id.btn_pop_cancel);

        // Any other mode value, MODE_DEFAULT included, keeps the layout's own button texts and the
        // cancel button.
        if (mode == MODE_VEHICLE) {
            btnCancel.setVisibility(View.GONE);
            btnCamera.setText("新增车辆");
            btnAlbum.setText("新增司机/押车员");
        }

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The popup takes the full screen width and a third of the height, multiplied before the
        // integer division: a 1920-pixel-high screen gives 640 pixels, and 2340 gives 780.
        final PopupWindow popupWindow = new PopupWindow(view, screenWidth, screenHeight * 1 / 3);

        popupWindow.setAnimationStyle(R.style.anim_popup_dir);
        popupWindow.setFocusable(true);
        // Being focusable and outside-touchable lets a tap outside or the back key close the
        // popup; this still runs the dismiss listener and, in vehicle mode, is the only way to
        // close without choosing.
        popupWindow.setOutsideTouchable(true);

        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before the callback runs; callback
                // must be non-null or this click throws a NullPointerException.
                popupWindow.dismiss();
                callback.onAlbumClick();
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callback.onCameraClick();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 弹窗关闭时恢复背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });

        // 设置背景变暗
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    /**
     * 拍照/相册点击回调
     */
    public interface PopupCallback {
        void onCameraClick();

        void onAlbumClick();
    }
}
