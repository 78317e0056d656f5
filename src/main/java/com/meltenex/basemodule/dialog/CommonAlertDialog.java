/*
 * Builds and shows a fixed-layout alert as soon as it is constructed. Every constructor stores its
 * title, message and flags, then initDisplay reads the default display and calls show(). show()
 * inflates a new Dialog, sizes it to a fraction of the screen width, picks which button is
 * visible, and keeps references to its views. Callers reach those views through the getters to
 * attach their own handlers, for example on the confirm button. The close and cancel buttons are
 * wired to this object's onClick, which dismisses the dialog.
 */
package com.meltenex.basemodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.utils.StringUtils;

public class CommonAlertDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private LinearLayout companyNameLayout;
    private EditText companyNameEdit;
    private LinearLayout tipsLayout;
    private TextView tipsText;
    private Button confirmButton;
    private Button cancelButton;
    private Display display;
    /**
     * An empty title or message leaves the layout's own text in place.
     */
    private String title = "";
    private String message = "";
    /**
     * True makes the confirm button visible; false makes the cancel button visible instead.
     */
    private Boolean showConfirm = true;
    private Boolean flag = true;
    private Double dimAmount = 0.0;
    private Double widthRatio = 0.85;// 屏幕的占比

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Like the other setters here, this replaces only the stored reference. The dialog keeps its
     * own view, and the next show() overwrites this field.
     */
    public void setTitleText(TextView titleText) {
        this.titleText = titleText;
    }

    public ImageButton getCloseButton() {
        return closeButton;
    }

    public void setCloseButton(ImageButton closeButton) {
        this.closeButton = closeButton;
    }

    private TextView titleText;
    private ImageButton closeButton;

    public CommonAlertDialog(Context context, String message) {
        this.context = context;
        this.message = message;

        initDisplay(context);
    }

    public CommonAlertDialog(Context context, String message, Boolean showConfirm) {
        this.context = context;
        this.message = message;
        this.showConfirm = showConfirm;

        initDisplay(context);
    }

    public CommonAlertDialog(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;

        initDisplay(context);
    }

    public CommonAlertDialog(Context context, String title, String message, Boolean showConfirm) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.showConfirm = showConfirm;

        initDisplay(context);
    }

    public CommonAlertDialog(Context context, String title, String message, Boolean showConfirm, Double widthRatio) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.showConfirm = showConfirm;
        this.widthRatio = widthRatio;

        initDisplay(context);
    }

    public CommonAlertDialog(Boolean flag, Context context, String message) {
        this.flag = flag;
        this.context = context;
        this.message = message;
        initDisplay(context);
    }

    /**
     * Must run before show(), which sizes the dialog from the display read here.
     */
    private void initDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();//获取手机屏幕的显示
        show();
    }

    /**
     * Each call builds a new Dialog and overwrites the field, so dismiss() and getDialog() reach
     * only the latest one. The constructors already call this once.
     */
    public void show() {
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_common);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes the home and call keys. Every other key, back included,
                // goes to normal handling, and the non-cancelable setting below makes back do
                // nothing.
                if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_CALL) {
                    return true;
                }else {
                    return false; // 默认返回 false
                }
            }
        });
        LinearLayout dialogView = dialog.findViewById(R.id.dialog_view);
        // The width is the screen width times widthRatio, e.g. 1080 px * 0.85 = 918 px. The height
        // wraps the content.
        dialogView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * widthRatio), FrameLayout.LayoutParams.WRAP_CONTENT));

        titleText = dialog.findViewById(R.id.tv_title);

        closeButton = dialog.findViewById(R.id.ib_cancle);
        closeButton.setOnClickListener(CommonAlertDialog.this);

        companyNameLayout=dialog.findViewById(R.id.ll_company_name);
        companyNameEdit=dialog.findViewById(R.id.et_company_name);

        tipsLayout = dialog.findViewById(R.id.ll_tips);
        tipsText = dialog.findViewById(R.id.tv_tips);

        confirmButton = dialog.findViewById(R.id.bt_confirm);
        cancelButton = dialog.findViewById(R.id.bt_cancel);

        cancelButton.setOnClickListener(CommonAlertDialog.this);


        // Both branches make the dialog non-cancelable, so back presses and outside touches never
        // close it. Only the button made visible differs, and the other button keeps its layout
        // visibility.
        if (showConfirm) {
            dialog.setCancelable(false);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            dialog.setCancelable(false);
            cancelButton.setVisibility(View.VISIBLE);
        }

        //判断是否进行标题的设置

        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        //判断是否进行内容的设置
        if (!StringUtils.isEmpty(message)) {
            tipsText.setText(message);
        }


        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * 解散该对话框
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    public EditText getCompanyNameEdit() {
        return companyNameEdit;
    }

    public void setCompanyNameEdit(EditText companyNameEdit) {
        this.companyNameEdit = companyNameEdit;
    }

    public TextView getTipsText() {
        return tipsText;
    }

    public void setTipsText(TextView tipsText) {
        this.tipsText = tipsText;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public void setConfirmButton(Button confirmButton) {
        this.confirmButton = confirmButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public LinearLayout getTipsLayout() {
        return tipsLayout;
    }

    public void setTipsLayout(LinearLayout tipsLayout) {
        this.tipsLayout = tipsLayout;
    }

    public LinearLayout getCompanyNameLayout() {
        return companyNameLayout;
    }

    public void setCompanyNameLayout(LinearLayout companyNameLayout) {
        this.companyNameLayout = companyNameLayout;
    }

    /**
     * Both wired controls only dismiss. The confirm button gets no handler here, so callers attach
     * one through getConfirmButton().
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_cancle) {
            dismiss();
        } else if (v.getId() == R.id.bt_cancel) {
            dismiss();
        }
    }
}
