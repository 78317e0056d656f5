/*
 * Shared base for the registration screen. initView sets up keyboard hiding on taps to the root
 * view, and bindViews finds the widgets, sets the white back arrow and title, then wires clicks.
 * onClick handles the back arrow itself and forwards agreement, register and send-code taps to
 * abstract hooks. The agreement state lives in the check icon's visibility, so onAgreementToggle
 * must flip that visibility for validateAgreement to see the change. Each validate method shows
 * one toast for the first rule that fails and returns false; subclasses call them before
 * submitting.
 */
package com.meltenex.loginmodule;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.loginmodule.utils.ToastUtils;
import com.meltenex.loginmodule.presenter.RegisterPresenter;

public abstract class TankerRegisterBaseFragment extends BaseFragment<RegisterPresenter> implements View.OnClickListener {

    protected EditText phoneInput,
            codeInput,
            pwdInput,
            confirmPwdInput;
    protected ImageView backIcon,
            agreementCheckIcon,
            agreementUncheckIcon;
    protected TextView registerText, sendCodeText;
    protected int countdownSeconds = 60;
    protected RelativeLayout agreementUncheckLayout;

    private TextView agreementText;

    @Override
    protected void initView(View view) {
        hideKeyboardOnTouch(view);
        bindViews(view);
    }


    private void hideKeyboardOnTouch(View view) {
        // On ACTION_DOWN this dismisses the keyboard if a focused view has a window token. It
        // returns false so the touch still reaches the root's normal handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });
    }

    private void bindViews(View view) {
        backIcon = view.findViewById(R.id.iv_back);
        // The icon and the title colour are set in code after lookup, so they override whatever
        // the layout declares.
        backIcon.setImageResource(R.mipmap.icon_white_back);
        agreementUncheckIcon = view.findViewById(R.id.iv_login_agreement_uncheck);
        agreementCheckIcon = view.findViewById(R.id.iv_login_agreement_check);
        agreementUncheckLayout = view.findViewById(R.id.rl_login_agreement_uncheck);
        registerText = view.findViewById(R.id.tv_register);
        pwdInput = view.findViewById(R.id.et_register_pwd);
        phoneInput = view.findViewById(R.id.et_register_phone_num);
        codeInput = view.findViewById(R.id.et_login_verifi_code);
        confirmPwdInput = view.findViewById(R.id.et_register_comfire_pwd);
        sendCodeText = view.findViewById(R.id.tv_login_send_code);
        agreementText = view.findViewById(R.id.tv_agreement);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        titleText.setText(getString(R.string.tv_register_title));
        // Runs after every view is found, since it dereferences them.
        setupListeners();
    }

    private void setupListeners() {
        backIcon.setOnClickListener(this);
        agreementUncheckLayout.setOnClickListener(this);
        registerText.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        // LinkMovementMethod is needed for any clickable spans in the agreement text to receive
        // taps.
        SpannableString ss = FormatUtils.getAgreementSpannable(mContext, getString(R.string.tv_read_agreement));
        agreementText.setText(ss);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back goes through the activity's back handling, so the fragment back stack or the
            // activity decides where the user lands.
            getActivity().onBackPressed();
        } else if (id == R.id.rl_login_agreement_uncheck) {
            onAgreementToggle();
        } else if (id == R.id.tv_register) {
            onRegister();
        } else if (id == R.id.tv_login_send_code) {
            onSendCode();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tanker_register;
    }

    /**
     * Left empty with no super call, unlike the login screen's initData.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    /**
     * True only while the checked icon is VISIBLE; INVISIBLE and GONE both count as unchecked.
     */
    protected boolean isAgreementChecked() {
        return agreementCheckIcon.getVisibility() == View.VISIBLE;
    }

    protected abstract void onAgreementToggle();

    protected abstract void onRegister();

    /**
     * onClick here never calls onSubmit or onLoginClick, so subclasses must provide their own
     * triggers.
     */
    protected abstract void onSubmit();

    protected abstract void onSendCode();

    protected abstract void onLoginClick();

    /**
     * Uses ToastUtils rather than showMessage, so the message appears as a toast through mContext.
     */
    protected boolean validateAgreement() {
        if (!isAgreementChecked()) {
            ToastUtils.showToast(mContext, getString(R.string.toast_please_read_check_useragreement));
            return false;
        }
        return true;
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
     * The rules run in order: not empty, PhoneUtils.isValidPassword, then an exact match with the
     * confirm field. For example, abc123 with confirm abc124 passes the first two rules and fails
     * on equals. The confirm field is only compared, never checked on its own, so an empty confirm
     * fails as a mismatch.
     */
    protected boolean validatePwd() {
        String pwd = pwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(mContext, getString(R.string.toast_input_pwd_empty_str));
            return false;
        }
        if (!PhoneUtils.isValidPassword(pwd)) {
            ToastUtils.showToast(mContext, getString(R.string.input_error_pwd));
            return false;
        }
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.showToast(mContext, getString(R.string.toast_comfire_pwd_str));
            return false;
        }
        return true;
    }

    /**
     * The phone is validated first. Only then is the code checked for emptiness and for a length
     * of at least six: 12345 fails, 123456 passes.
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
}
