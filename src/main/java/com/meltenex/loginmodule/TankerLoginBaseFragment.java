/*
 * Shared base for the login screen. initView starts a Bugly upgrade check, makes taps on the root
 * view dismiss the soft keyboard, then calls bindViews, which finds every widget and calls
 * setupListeners to wire them. onClick maps each wired view id to an abstract hook, so subclasses
 * supply the behaviour while this class owns the layout and the input checks. Each validate method
 * reads the bound inputs, shows a message for the first rule that fails and returns false, so a
 * subclass calls it before acting. bindViews must have run before any validate method or handler,
 * since they all use the fields it fills.
 */
package com.meltenex.loginmodule;

import android.app.Activity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.loginmodule.presenter.LoginPresenter;
import com.tencent.bugly.beta.Beta;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公用登录，有新需求只需继承改布局和Presenter就ok
 */
public abstract class TankerLoginBaseFragment extends BaseFragment<LoginPresenter> implements View.OnClickListener {


    /**
     * These widget fields are filled by bindViews and stay null until initView has run. Subclasses
     * read them to switch modes or show results.
     */
    protected TextView loginText, sendCodeText, phonePwdText, phoneCodeText, registerText,
            retrievePwdText;
    protected RelativeLayout phonePwdLayout;
    protected LinearLayout sendCodeLayout;
    protected RelativeLayout agreementUncheckLayout;
    protected ImageView agreementCheckIcon,
            agreementUncheckIcon;
    protected EditText usernameInput,
            passwordInput,
            codeInput;
    private TextView agreementText;
    /**
     * Starts at 60 and is protected so subclasses can count down from it; nothing in this class
     * reads it.
     */
    protected int countdownSeconds = 60;

    @Override
    protected void initView(View view) {
        // Asks Bugly's Beta module for an upgrade check each time the view is built, before any
        // widget is bound.
        Beta.checkUpgrade(false, false);

        hideKeyboardOnTouch(view);
        bindViews(view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void hideKeyboardOnTouch(View view) {
        // Attached to the root view, so it sees touches that no child widget has taken.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Only ACTION_DOWN hides the keyboard. The focused view and its window token are
                // checked first because hideSoftInputFromWindow needs a token to act on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning false leaves the event unconsumed, so the root view's normal touch
                // handling still runs.
                return false;
            }

        });
    }

    protected void bindViews(View baseView) {
        usernameInput = baseView.findViewById(R.id.et_login_username);
        passwordInput = baseView.findViewById(R.id.et_login_pwd);
        passwordInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.matches()) {
                    return "";
                }
                return null;
            }
        }});
        sendCodeLayout = baseView.findViewById(R.id.ll_login_send_code);
        agreementUncheckLayout = baseView.findViewById(R.id.rl_login_agreement_uncheck);
        codeInput = baseView.findViewById(R.id.et_login_verifi_code);
        sendCodeText = baseView.findViewById(R.id.tv_login_send_code);
        loginText = baseView.findViewById(R.id.tv_login);
        phonePwdLayout = baseView.findViewById(R.id.rl_login_phone_pwd_code);
        registerText = baseView.findViewById(R.id.tv_register);
        retrievePwdText = baseView.findViewById(R.id.tv_retrieve_pwd);
        phonePwdText = baseView.findViewById(R.id.tv_login_phone_pwd);
        phoneCodeText = baseView.findViewById(R.id.tv_login_phone_code);
        agreementUncheckIcon = baseView.findViewById(R.id.iv_login_agreement_uncheck);
        agreementCheckIcon = baseView.findViewById(R.id.iv_login_agreement_check);
        agreementText = baseView.findViewById(R.id.tv_agreement);
        // Called last because it dereferences the views found above; calling it earlier would hit
        // null fields.
        setupListeners();
    }


    private void setupListeners() {
        sendCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        phonePwdLayout.setOnClickListener(this);
        agreementUncheckLayout.setOnClickListener(this);
        registerText.setOnClickListener(this);
        retrievePwdText.setOnClickListener(this);
        // The agreement text becomes a spannable, and LinkMovementMethod is set so that any
        // clickable spans in it react to taps.
        SpannableString ss = FormatUtils.getAgreementSpannable(mContext, getString(R.string.tv_read_agreement));
        agreementText.setText(ss);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Ids are checked in turn; a click from a view whose id matches none of them is ignored.
        int id = v.getId();
        if (id == R.id.tv_login_send_code) {
            onSendCode();
        } else if (id == R.id.tv_login) {
            onLogin();
        } else if (id == R.id.rl_login_phone_pwd_code) {
            // The layout id rl_login_phone_pwd_code is what routes a tap to the password/code mode
            // switch.
            onPhonePwdSwitch();
        } else if (id == R.id.rl_login_agreement_uncheck) {
            onAgreementToggle();
        } else if (id == R.id.tv_register) {
            onRegister();
        } else if (id == R.id.tv_retrieve_pwd) {
            onRetrievePwd();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tanker_login;
    }

    /**
     * Each hook below is reached only through onClick, one per wired view.
     */
    protected abstract void onSendCode();

    protected abstract void onLogin();

    protected abstract void onPhonePwdSwitch();

    protected abstract void onAgreementToggle();

    protected abstract void onRegister();

    protected abstract void onRetrievePwd();


    /**
     * Checks the phone first, then whether the password is empty, then PhoneUtils.isValidPassword.
     * It stops at the first failure, so only one message shows. The flag is handed to
     * validatePhone unchanged.
     */
    protected boolean validatePwdLogin(boolean phoneCodeLogin) {
        if (validatePhone(phoneCodeLogin)) {
            String pwd = passwordInput.getText().toString();
            if (StringUtils.isEmpty(pwd)) {
                showMessage(getString(R.string.toast_input_pwd_empty_str));
                return false;
            }
            if (!PhoneUtils.isValidPassword(pwd)) {
                showMessage(getString(R.string.toast_input_pwd_str));
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    /**
     * Empty input is caught before the format check, so the user sees the empty-field message
     * rather than the format one.
     */
    protected boolean validatePhone(boolean phoneCodeLogin) {
        String phone = usernameInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showMessage(getString(R.string.toast_input_phonenum_empty_str));
            return false;
        }
        if (!PhoneUtils.isMobileNumber(phone)) {
            showMessage(mContext.getString(R.string.input_correct_phonenum));
            return false;
        }
        return true;
    }


    /**
     * Once the phone passes, a code is accepted when it has at least six characters: 12345 fails
     * with the short-code message, while 123456 or 1234567 passes. The content is not checked, so
     * letters count toward the length.
     */
    protected boolean validatePhoneCode(boolean phoneCodeLogin) {
        if (validatePhone(phoneCodeLogin)) {
            String code = codeInput.getText().toString();
            if (StringUtils.isEmpty(code)) {
                showMessage(getString(R.string.code_empty));
                return false;
            } else {
                if (code.length() < 6) {
                    showMessage(getString(R.string.toast_input_code_str));
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }


}
