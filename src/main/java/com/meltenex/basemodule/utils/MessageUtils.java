/*
 * Shows messages either as a one-button dialog built by DialogFactory or as a Toast on the
 * application context, with text formatted by buildToastText. The static currentToast is shared:
 * showTitledToast replaces it on each call, while showShortToast reuses whatever Toast it holds.
 * After a titled toast, a short one therefore keeps the LENGTH_LONG duration and the lowered
 * position.
 */
package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.dialog.DialogFactory;

import java.util.Locale;

/**
 *@ClassName MessageUtils
 *@Description 弹窗Toast等消息提示
 */
public class MessageUtils {

    /**
     * This holds the last Toast created. It stays null until the first toast, and while it is null
     * showShortToast builds a new one.
     */
    private static Toast currentToast;

    /**
     * 弹窗形式提示信息
     */
    public static DialogConfirmListener showMessageDialog(Activity activity, String title, String content) {
        return showMessageDialogClosing(activity, title, content, false);
    }

    /**
     * 弹窗形式提示信息
     */
    public static DialogConfirmListener showMessageDialogClosing(Activity activity, String title, String content, boolean closing) {
        // The title is folded into the content text, and the dialog's own title slot gets the
        // fixed dialog_title string instead.
        String contentStr = buildToastText(title, content);

        Bundle bundle = new Bundle();
        bundle.putInt("messageType", DialogConfirmListener.TYPE_CONTENT);
        bundle.putString("dialog_title", activity.getString(R.string.dialog_title));
        bundle.putString("dialog_content", contentStr);
        bundle.putString("dialog_confirm", activity.getString(R.string.dialog_show_ensure));
        bundle.putBoolean("dialog_close_activity", closing);

        return DialogFactory.show(activity, bundle);
    }

    /**
     * Toast形式提示信息
     */
    public static void showToast(String tips) {
        showTitledToast(null, tips);
    }

    /**
     * Toast形式提示信息
     */
    public static void showTitledToast(String title, String tips) {
        currentToast = Toast.makeText(TankerApp.getInstance().getApplicationContext()
                , buildToastText(title, tips), Toast.LENGTH_LONG);

        // 设置居中
        currentToast.setGravity(Gravity.CENTER, 0, ScreenUtils.dpToPx(148.0F));
        currentToast.show();
    }

    /**
     * Toast形式（短文本）提示信息
     */
    public static void showShortToast(String tips) {
        if (currentToast == null) {
            currentToast = Toast.makeText(TankerApp.getInstance().getApplicationContext(), tips, Toast.LENGTH_SHORT);
            // 设置居中
            currentToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            currentToast.setText(tips);
        }

        currentToast.show();
    }

    public static String buildToastText(String title, String content) {
        // Example: title "Info" and content "Saved" give "『 Info 』：Saved". An empty or null title
        // gives just "Saved", an empty or null content gives only the bracketed title, and both
        // empty give "".
        String contentStr = TextUtils.isEmpty(content) ? "" : content;
        // 标题放在内容之前
        contentStr = (TextUtils.isEmpty(title) ? "" : String.format(Locale.getDefault(), "『 %s 』：", title)) + contentStr;

        return contentStr;
    }
}
