/*
 * Shows a title-less dialog with a tonnage field, a confirm text and a close icon. onCreate
 * inflates the layout, looks up the views and then attaches the click handlers, so the lookups
 * must come first. Confirming hands the typed text to the TonnageListener, if one is set, and then
 * closes the dialog, while the close icon only closes it.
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
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.graborder.R;

public class ChangeTonnageDialog extends Dialog {


    protected ChangeTonnageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initContext(context);
    }

    public ChangeTonnageDialog(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public ChangeTonnageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initContext(context);
    }

    private Context context;
    private void initContext(Context context){
        this.context=context;
    }

    public void setContext(Context context){
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_tonnage_dialog);
        initViews();
        bindListeners();
    }

    private TonnageListener tonnageListener;

    /**
     * Receives the raw field text, which may be empty or non-numeric; no parsing or checking
     * happens here.
     */
    public interface TonnageListener{
        void onTonnageConfirmed(String tonnageStr);
    }

    public void setTonnageListener(TonnageListener tonnageListener) {
        this.tonnageListener = tonnageListener;
    }

    private TextView confirmText;
    private EditText tonnageEdit;
    private void initViews(){
        confirmText=findViewById(R.id.tv_comfire);
        tonnageEdit=findViewById(R.id.et_tonnage);

    }

    private void bindListeners(){
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after the dialog
                // is shown; with no listener the dialog still dismisses.
                if(null!=tonnageListener){
                    tonnageListener.onTonnageConfirmed(tonnageEdit.getText().toString());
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
}
