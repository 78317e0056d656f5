/*
 * Shows a title-less confirmation dialog with a confirm text and a close icon. The caller may
 * store a message with setMessage. Confirming passes that message, or an empty string if none was
 * set, to the ConfirmListener and then dismisses, while the close icon only dismisses. The views
 * are looked up in onCreate before their click handlers are attached.
 */
package com.meltenex.graborder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meltenex.graborder.R;

public class IgnorePromptDialog extends Dialog {


    protected IgnorePromptDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContext(context);
    }

    public IgnorePromptDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public IgnorePromptDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    private Context context;

    private void initContext(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because the window accepts feature requests only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ignore_prompt_dialog);
        initViews();
        bindListeners();
    }

    private ConfirmListener confirmListener;

    public interface ConfirmListener {

        void onConfirm(String message);
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private TextView confirmText;
    /**
     * Handed back unchanged on confirm; this code never displays it.
     */
    private String message="";
    private void initViews() {

        confirmText = findViewById(R.id.tv_comfire);

    }

    private void bindListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after show still receives the callback;
                // the dialog dismisses either way.
                if (null != confirmListener) {
                    confirmListener.onConfirm(message);
                }
                dismiss();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
