/*
 * Screen for resetting a password by phone code. initView finds the views inside a full-screen
 * layout with no toolbar, sets the title, and calls initEvent to wire clicks. onClick sends
 * confirm and send-code taps to onSubmit and onSendCode, which are empty here, so a subclass must
 * override them for those taps to do anything. The back arrow finishes the activity. Each validate
 * method reads the bound inputs, shows a toast for the first rule that fails and returns false.
 */
package com.meltenex.loginmodule;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.loginmodule.utils.ToastUtils;
import com.meltenex.loginmodule.presenter.RetrievePresenterImpl;

public class TankerRetrieveBaseActivity extends BaseActivity<RetrievePresenterImpl> implements View.OnClickListener {

    protected EditText phoneInput,
            codeInput,
            pwdInput,
            confirmPwdInput;
    protected TextView titleText, submitText, sendCodeText;
    protected ImageView backIcon;

    protected int countdownSeconds = 60;

    @Override
    public int getContentView() {
        return R.layout.fragment_tanker_retrieve;
    }

    /**
     * An activity receives this only for touches that no view consumed, so taps on blank space
     * hide the keyboard while taps inside inputs do not. The return value still comes from super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        // The base toolbar is turned off; the title comes from the layout's own i_title view
        // instead.
        config.setShowToolbar(false);
    }

    @Override
    protected void initView() {
        // The title is looked up inside the i_title view, so only the tv_title within it is
        // picked.
        titleText = findViewById(R.id.i_title).findViewById(R.id.tv_title);
        backIcon = findViewById(R.id.iv_back);
        backIcon.setImageResource(R.mipmap.icon_white_back);
        phoneInput = findViewById(R.id.et_retrieve_phone_num);
        codeInput = findViewById(R.id.et_login_verifi_code);
        submitText = findViewById(R.id.tv_retrieve_pwd_comfire);
        sendCodeText = findViewById(R.id.tv_login_send_code);
        pwdInput = findViewById(R.id.et_retrieve_pwd);
        confirmPwdInput = findViewById(R.id.et_retrieve_comfire_pwd);

        titleText.setText(getString(R.string.tv_retrieve_pwd));
        titleText.setTextColor(getResources().getColor(R.color.white));

        // initEvent is called only after every view is found, because it sets listeners on them.
        initEvent();
    }



    @Override
    protected void initEvent() {
        // The base initEvent runs before these three listeners are set.
        super.initEvent();
        sendCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_retrieve_pwd_comfire) {
            onSubmit();
        } else if (id == R.id.tv_login_send_code) {
            onSendCode();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }


    /**
     * Empty hook: the confirm tap does nothing unless a subclass overrides this.
     */
    protected void onSubmit() {

    }

    protected void onSendCode() {

    }

    protected boolean validatePhone() {
        String phone = phoneInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.toast_input_phonenum_empty_str));
            return false;
        }
        if (!PhoneUtils.isMobileNumber(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.input_correct_phonenum));
            return false;
        }
        return true;
    }


    /**
     * Checks the phone first, then that the code is not empty and has at least six characters:
     * 12345 fails, 123456 passes.
     */
    protected boolean validateCode() {
        if (validatePhone()) {
            String code = codeInput.getText().toString();
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showToast(mContext, getString(R.string.code_empty));
                return false;
            } else {
                if (code.length() < 6) {
                    ToastUtils.showToast(mContext, getString(R.string.toast_input_code_str));
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * The rules run in order: not empty, PhoneUtils.isValidPassword, then an exact match with the
     * confirm field. A format failure shows the password hint string, unlike the register screen,
     * which shows its error string.
     */
    protected boolean validatePassword() {
        String pwd = pwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(mContext, getString(R.string.toast_input_pwd_empty_str));
            return false;
        }
        if (!PhoneUtils.isValidPassword(pwd)) {
            ToastUtils.showToast(mContext, getString(R.string.et_input_pwd_hint_str));
            return false;
        }
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showToast(mContext, getString(R.string.toast_comfire_pwd_str));
            return false;
        }
        return true;
    }
}
