/*
 * A Dialog whose content is driven by a Bundle. One inflated layout holds an image/content
 * section, a phone section and an edit section, and the Bundle's messageType picks which one is
 * shown, along with its texts, image, size and button labels. onCreate requests a title-less
 * window, sets the content view, finds the views, applies the Bundle and binds the buttons.
 * onStart applies the Bundle and binds again on every show, so show(Bundle, listener) takes effect
 * even on a dialog that was already created. Confirm calls the AlertConfirmListener and then
 * dismisses unless the Bundle says otherwise; close only dismisses.
 */
package com.meltenex.basemodule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.utils.EditTextUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ScreenUtils;

import java.lang.ref.WeakReference;

/**
 * 通知或者信息的对话框
 */
public class DialogConfirmListener extends Dialog {

    //初始化TYPE类型
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_SECOND_CONTENT = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_EDIT = 4;
    private static final String TAG = "TankerDialog";

    /**
     * May be null, in which case the confirm button only dismisses.
     */
    protected AlertConfirmListener listener;   //确认的监听
    protected boolean notCancelAfterClick; //点击确认之后是否不关闭
    protected RelativeLayout contentLayout; //内容的布局
    protected Button confirmButton; //确认的按钮
    protected ImageButton closeButton; //关闭按钮
    protected boolean cancelable = false; //弹出对话框是否能够取消
    protected boolean canceledOnTouchOutside = false;  //点击外部是否能够取消
    protected Bundle arguments = null; //默认参数
    protected WeakReference<Activity> activityRef; //弱引用该Activity

    private LinearLayout imageDialogLayout;  // 默认的对话框布局
    private RelativeLayout phoneDialogLayout;  // 拨打电话的对话框布局
    private LinearLayout editDialogLayout;  //编辑输入的对话框布局

    /**
     * Read from the Bundle's messageType key, defaulting to -1, which matches no case in
     * applyType. It stays 0 when there is no Bundle.
     */
    protected int messageType; //信息类型

    private ImageView imageView;  //对话框的图片
    private TextView contentText;  //对话框的第一内容
    private TextView secondContentText;  //对话框的第二内容
    private TextView phoneTitleText;  //电话对话框的标题
    private TextView phoneContentText;  //电话对话框的内容
    private TextView extraText;
    private TextView editTitleText;  //编辑对话框的标题
    private EditText editContent;  //编辑对话框的输入内容

    public DialogConfirmListener(@NonNull Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
    }

    public DialogConfirmListener(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        activityRef = new WeakReference<>(activity);
    }

    /**
     * The cancelable value goes only to the Dialog constructor. The field stays false, and
     * setupWindow applies that field when the dialog is created.
     */
    protected DialogConfirmListener(@NonNull Activity activity, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        activityRef = new WeakReference<>(activity);
    }

    public DialogConfirmListener(@NonNull Activity activity, boolean cancelable, boolean canceledOnTouchOutside) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public DialogConfirmListener(@NonNull Activity activity, boolean cancelable, boolean canceledOnTouchOutside, Bundle arguments) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.arguments = arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupWindow must come first because requestFeature has to run before setContentView.
        // findViews must come before refreshState and setupListeners, which use the views it
        // assigns.
        setupWindow();
        setupContentView();
        findViews();
        refreshState();
        setupListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again on every show, so a Bundle or listener set after creation is applied before
        // the dialog appears.
        refreshState();
        setupListeners();
    }

    protected void refreshState() {
        applyArguments();
    }

    protected void setupWindow() {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    // 获取输入的文字内容
    public String getInputText() {
        // editContent is assigned by findViews during onCreate. This method and the other input
        // helpers therefore work only after the dialog has been shown once.
        return editContent.getText().toString();
    }

    protected void setupContentView() {
        this.setContentView(R.layout.dialog_tanker);
    }

    protected void findViews() {
        contentLayout = findViewById(R.id.ll_parent);
        confirmButton = findViewById(R.id.btn_confirm);
        closeButton = findViewById(R.id.btn_cancle);
        imageDialogLayout = findViewById(R.id.ll_image_dialog);
        imageView = findViewById(R.id.id_iv_image);
        contentText = findViewById(R.id.id_tv_content);
        secondContentText = findViewById(R.id.id_tv_second_content);
        phoneDialogLayout = findViewById(R.id.rl_phone_dialog);
        phoneTitleText = findViewById(R.id.pd_tv_title);
        phoneContentText = findViewById(R.id.pd_tv_content);
        editDialogLayout = findViewById(R.id.ll_edit_dialog);
        editTitleText = findViewById(R.id.ed_tv_title);
        editContent = findViewById(R.id.ed_ed_content);
    }

    protected void applyArguments() {
        // Without a Bundle nothing changes, and the views keep their layout state.
        if (arguments != null) {
            messageType = arguments.getInt("messageType", -1);
            notCancelAfterClick = arguments.getBoolean("dialog_not_cancel_after_click", false);
            applySize();
            applyType();
        }
    }

    protected void applySize() {
        // Sizes are in dp and default to 190 high by 282 wide. A value of 0 or below keeps the
        // layout's own size for that side, e.g. dialog_height 0 with dialog_width 300 changes only
        // the width.
        int height = arguments.getInt("dialog_height", 190);
        int width = arguments.getInt("dialog_width", 282);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (height > 0) {
            layoutParams.height = ScreenUtils.dpToPx(height);
        }
        if (width > 0) {
            layoutParams.width = ScreenUtils.dpToPx(width);
        }
        contentLayout.setLayoutParams(layoutParams);
    }

    protected void applyType() {
        boolean isShowCancel = arguments.getBoolean("dialog_show_cancel", true);
        if (isShowCancel) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        // All three sections are hidden first. An unmatched messageType, such as the default -1,
        // therefore shows none of them.
        imageDialogLayout.setVisibility(View.GONE);
        editDialogLayout.setVisibility(View.GONE);
        phoneDialogLayout.setVisibility(View.GONE);
        // 对话框的各种设定内容
        String title = arguments.getString("dialog_title", "");
        int imageId = arguments.getInt("image_res_id", -1);
        String dialogContent = arguments.getString("dialog_content", "");
        String contentHint = arguments.getString("content_hint", "");
        String secondContent = arguments.getString("dialog_second_content", "");
        String confirm = arguments.getString("dialog_confirm", "");

        switch (messageType) { //根据消息类型来进行展示
            case TYPE_IMAGE: //图片类型
            case TYPE_SECOND_CONTENT: //第二个内容
            // The three types share the image/content section and differ only in which optional
            // views they turn on.
            case TYPE_CONTENT: //默认类型
                imageDialogLayout.setVisibility(View.VISIBLE);
                secondContentText.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                //如果是图片类型
                if (messageType == TYPE_IMAGE) {
                    imageView.setVisibility(View.VISIBLE);
                    secondContentText.setVisibility(View.VISIBLE);
                    // A non-empty dialog_confirm still replaces this fixed label, because that
                    // check runs later.
                    confirmButton.setText("去首页");
                } else if (messageType == TYPE_SECOND_CONTENT) {
                    secondContentText.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(secondContent)) {
                    // buildLinkSpan returns a SpannableString, and LinkMovementMethod makes its
                    // clickable spans respond to taps.
                    SpannableString string = FormatUtils.buildLinkSpan(activityRef.get(), secondContent);
                    //设置第二个内容文字
                    secondContentText.setText(string);
                    secondContentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // -1 means no image. Any other id is set and makes the image visible, even for
                // TYPE_CONTENT or TYPE_SECOND_CONTENT.
                if (imageId != -1) {
                    //图片显示
                    imageView.setImageResource(imageId);
                    imageView.setVisibility(View.VISIBLE);
                }
                //文字显示
                contentText.setText(dialogContent);

                if (!TextUtils.isEmpty(confirm)) {
                    confirmButton.setText(confirm);
                }
                break;
            case TYPE_PHONE: //拨打电话
                phoneDialogLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    phoneTitleText.setText(title);
                }
                if (!TextUtils.isEmpty(dialogContent)) {
                    SpannableString contentString = FormatUtils.buildLinkSpan(activityRef.get(), dialogContent);
                    phoneContentText.setText(contentString);
                    phoneContentText.setMovementMethod(LinkMovementMethod.getInstance());
                }
                // The phone type always labels confirm with the btn_call string and ignores
                // dialog_confirm.
                confirmButton.setText(activityRef.get().getString(R.string.btn_call));
                break;
            case TYPE_EDIT: //编辑类型
                editDialogLayout.setVisibility(View.VISIBLE);
                editTitleText.setText(title);
                editContent.setText(dialogContent);
                // Runs after setText, so the cursor lands after the prefilled text.
                EditTextUtils.moveCursorToEnd(editContent);
                editContent.setHint(contentHint);
                if (!TextUtils.isEmpty(confirm)) {
                    confirmButton.setText(confirm);
                }
                break;
        }
    }

    //初始化监听函数
    protected void setupListeners() {
        bindClickListeners();
    }

    protected void bindClickListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exception from the listener is logged and not rethrown, so the dismiss below
                // still runs.
                if (listener != null) {
                    try {
                        listener.onConfirm(DialogConfirmListener.this);
                    } catch (Exception e) {
                        Logger.e("confirm: " + e);
                    }
                }
                // dialog_not_cancel_after_click keeps the dialog open after confirm, leaving
                // dismissal to the listener or the close button.
                if (!notCancelAfterClick)
                    dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling the confirm listener.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * Stores the Bundle and listener, then shows. onStart applies both, replacing any Bundle the
     * dialog had before.
     */
    public void show(Bundle arguments, AlertConfirmListener listener) {
        this.listener = listener;
        this.arguments = arguments;
        show();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit field's window token, so it needs the views that onCreate finds.
        imm.hideSoftInputFromWindow(editContent.getWindowToken(), 0);
    }

    public void clearInput() {
        editContent.setText("");
    }

    public void setConfirmListener(AlertConfirmListener confirmListener) {
        this.listener = confirmListener;
    }

    public AlertConfirmListener getConfirmListener() {
        return listener;
    }

    public interface AlertConfirmListener {
        void onConfirm(DialogConfirmListener dialog);
    }

    /**
     * Always returns null in this class.
     */
    public String getExtraMessage() {
        return null;
    }

}
