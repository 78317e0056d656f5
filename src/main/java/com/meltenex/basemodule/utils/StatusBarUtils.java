/*
 * Switches the status bar to dark icons by trying, in order, a MIUI reflection hook, a Meizu
 * reflection hook and the standard light-status-bar flag on Android 6.0 and later.
 * setLightStatusBar reports which path took effect as a code (1, 2 or 3, else 0). Both vendor
 * helpers return a success flag and swallow reflection failures.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 状态栏黑色字体显示
     */
    public static int setLightStatusBar(Activity activity) {
        // 小米 和 魅族
        final int SYSTEM_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            int tips = 0;

            // A true from the MIUI helper means it has already set the system flags itself on 6.0
            // and later, so the remaining branches are skipped.
            if (setMiuiStatusBar(activity, true)) {
                tips = 1;
            } else if (setMeizuStatusBar(activity.getWindow(), true)) {
                tips = 2;

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6.0 及以上使用系统的亮色状态栏标志
                activity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAGS);
                tips = 3;
            }

            return tips;
        }
        return 0;
    }

    /**
     * 设置魅族系统状态栏
     */
    public static boolean setMeizuStatusBar(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // When either field is missing from LayoutParams, the exception is caught and the
                // method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // darkFlag is static, hence the null receiver. Example: value 0b0100 with bit
                // 0b0010 becomes 0b0110 for dark and stays 0b0100 when the bit is cleared for
                // light.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * 设置小米系统状态栏
     */
    public static boolean setMiuiStatusBar(Activity activity, boolean dark) {
        boolean result = false;

        // 获取到Window
        Window window = activity.getWindow();

        if (window != null) {
            Class<? extends Window> clazz = window.getClass();

            try {
                // If the MIUI class, its field or its method is absent, the method returns false
                // at once and leaves the system UI flags untouched.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");

                // 先获取到标识再去设置
                Field fieldFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = fieldFlag.getInt(layoutParams);

                // 获取 setExtraFlags 方法
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

                if (dark) {
                    // 如果是黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    // 如果是白色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }

                result = true;
            } catch (Exception e) {
                return false;
            }

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        // setSystemUiVisibility replaces the whole flag set, so the light branch
                        // passing 0 also clears fullscreen layout.
                        int SYSTEM_UI_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                        // 黑色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAGS);
                    } else {
                        // 白色字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }

                // Once the MIUI call has succeeded, the result is true whether or not this block
                // throws.
                result = true;
            } catch (Exception e) {
                result = true;
            }
        }
        return result;
    }
}
