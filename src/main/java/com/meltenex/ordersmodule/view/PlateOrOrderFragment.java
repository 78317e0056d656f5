/*
 * Provides one search page, either for a plate (type 0, plain text) or for an order number (type
 * 1, digits) whose field keeps a leading "Y"; the "type" argument picks which. The query button
 * and the Enter key both call checkAndQuery, which shows the hint as a message for empty text and
 * otherwise opens QueryResultActivity with the type and text. For type 1 a keyboard listener fills
 * in "Y" when the keyboard opens on an empty field and removes a lone "Y" when it closes. That
 * listener is attached at setup only for the order-query preference, and again each time
 * setUserVisibleHint shows the page.
 */
package com.meltenex.ordersmodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.util.KeyboardHeightObserver;

public class PlateOrOrderFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private int type;  // 0 plate , 1 order
    /**
     * It is public so OrdersQueryActivity can read it, and it stays null until initView runs.
     */
    public EditText queryEditText;
    private View clearView;

    public static PlateOrOrderFragment newInstance(int type) {
        PlateOrOrderFragment fragment = new PlateOrOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            // With no arguments, type stays 0, the plate mode.
            type = getArguments().getInt("type", 0);
        }
        queryEditText = view.findViewById(R.id.et_query);
        clearView = view.findViewById(R.id.iv_delete);
        if (type == 0) {
            queryEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            queryEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // an order number keeps its leading character
                if (keyCode == KeyEvent.KEYCODE_DEL && type == 1 && queryEditText.getText().toString().length()<=1) {
                    // Returning true consumes the key, so Delete does nothing once one character
                    // or fewer is left.
                    return true;
                }
                return false;
            }
        });
        queryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the field holds text.
                if (TextUtils.isEmpty(editable.toString())) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        });
        queryEditText.setOnEditorActionListener(this);
        clearView.setOnClickListener(this);
        view.findViewById(R.id.bt_query).setOnClickListener(this);
        updateHint();
        if(RoleChecker.prefersOrderQuery()){
            registerCallback();
        }
    }

    private void updateHint() {
        if (type == 1) {
            queryEditText.setHint(R.string.ordersmodule_query_order_hint);
        } else {
            queryEditText.setHint(R.string.ordersmodule_query_plate_hint);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_plate_order;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete) {
            if (type == 0) {
                queryEditText.setText("");
            } else {
                // Clearing an order field resets it to the "Y" prefix, with the cursor after it,
                // instead of emptying it.
                queryEditText.setText("Y");
                queryEditText.setSelection(queryEditText.getText().length());
            }
        } else if (view.getId() == R.id.bt_query) {
            checkAndQuery();
        }
    }

    private void checkAndQuery() {
        if (type == 0) {
            if (TextUtils.isEmpty(queryEditText.getText().toString())) {
                showMessage(getString(R.string.ordersmodule_query_plate_hint));
            } else {
                navigateToResult();
            }
        } else if (type == 1) {
            // A field holding only "Y" is not empty, so it passes this check and "Y" is sent as
            // the number.
            if (TextUtils.isEmpty(queryEditText.getText().toString())) {
                showMessage(getString(R.string.ordersmodule_query_order_hint));
            } else {
                navigateToResult();
            }
        }
    }

    /**
     * Hides the keyboard through the host, which must be an OrdersQueryActivity for the cast to
     * work. It then passes type and text in a Bundle under "data", the key that
     * QueryResultActivity reads.
     */
    private void navigateToResult() {
        ((OrdersQueryActivity) getActivity()).hideSoftKeybord();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("number", queryEditText.getText().toString());
        navigationTo(new Intent(mContext, QueryResultActivity.class).putExtra("data", bundle));
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Soft-keyboard action buttons can arrive with no KeyEvent; such calls are ignored and
        // left to default handling.
        if (keyEvent == null) return false;
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            checkAndQuery();
        }
        // Returning false lets the system go on with its default handling of the key.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before initView, when there is no field to work with yet.
        if(mContext == null || queryEditText == null) return;
        if(!isVisibleToUser){
            // While hidden, the page gives the observer a null listener, and it registers its own
            // listener again when shown.
            KeyboardHeightObserver.attachListener(mContext, null);
        } else {
            registerCallback();
        }
    }

    private void registerCallback(){
        KeyboardHeightObserver.attachListener(mContext, new KeyboardHeightObserver.KeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int height) {
                // Example: an empty order field becomes "Y", with the cursor at index 1, when the
                // keyboard opens.
                if (type == 1 && TextUtils.isEmpty(queryEditText.getText().toString())) {
                    queryEditText.setText("Y");
                    queryEditText.setSelection(queryEditText.getText().length());
                }
            }

            @Override
            public void onKeyboardHidden(int height) {
                // Only an untouched "Y" is removed; "Y12" stays as it is.
                if (type == 1 && queryEditText.getText().toString().equals("Y")) {
                    queryEditText.setText("");
                }
            }
        });
    }
}
