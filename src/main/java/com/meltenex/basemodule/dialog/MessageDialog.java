package com.meltenex.basemodule.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meltenex.basemodule.R;

/**
 * The common alert dialog (layout dialog_common) under the names its callers use: the input row is the
 * company-name row, the close view is the top-right close button, and the cancel layout is the row that
 * holds the cancel button. Like its parent it is on screen as soon as it is created.
 */
public class MessageDialog extends CommonAlertDialog {

    public MessageDialog(Context context, String title, String message, boolean showConfirm) {
        super(context, title, message, showConfirm);
    }

    public LinearLayout getInputLayout() {
        return getCompanyNameLayout();
    }

    public EditText getInputEdit() {
        return getCompanyNameEdit();
    }

    public LinearLayout getCancelLayout() {
        return (LinearLayout) getDialog().findViewById(R.id.ll_cancel);
    }

    public View getCloseView() {
        return getCloseButton();
    }
}
