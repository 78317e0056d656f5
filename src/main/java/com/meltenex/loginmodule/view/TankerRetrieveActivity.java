/*
 * Handles password reset. onSendCode validates the phone number and asks the presenter for a code,
 * and onCodeSent starts the CountdownUtils timer that drives onTick. onSubmit validates the code
 * and passwords, hashes both new-password fields and calls resetPassword. onResetSuccess shows a
 * toast and closes the activity.
 */
package com.meltenex.loginmodule.view;

import android.os.Handler;

import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.security.Md5Util;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.TankerRetrieveBaseActivity;
import com.meltenex.loginmodule.utils.CountdownUtils;
import com.meltenex.loginmodule.utils.ToastUtils;
import com.meltenex.loginmodule.contract.RetrieveContract;
import com.meltenex.loginmodule.presenter.RetrievePresenterImpl;

import java.util.Locale;

public class TankerRetrieveActivity extends TankerRetrieveBaseActivity implements CountdownUtils.TickListener, RetrieveContract.RetrieveView, RetrievePresenterImpl.OnResetListener {


    @Override
    protected void onSubmit() {
        // Runs the base class's submit handling before this class's own validation.
        super.onSubmit();
        //设置新密码
        if (!validateCode() || !validatePassword()) return;
        String pwd = pwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        // Both the new password and its confirmation are sent hashed, each through
        // encryptPassword.
        mPresenter.resetPassword("2", phoneInput.getText().toString(), codeInput.getText().toString(),
                encryptPassword(pwd), encryptPassword(confirmPwd));
    }

    /**
     * Base64-encodes and then MD5-hashes the password, the same transformation used at login and
     * registration.
     */
    public String encryptPassword(String password) {
        return Md5Util.md5(Base64Encoder.encode(password));
    }


    @Override
    protected void initData() {
        super.initData();
        mPresenter = new RetrievePresenterImpl(this, this);
    }

    @Override
    public void onResetSuccess() {
        //重置成功，提示并关闭页面
        ToastUtils.showToast(mContext, getString(R.string.toast_retrieve_pwd_success));
        finish();
    }

    @Override
    protected void onSendCode() {

        super.onSendCode();
        // An invalid phone number stops before any request or focus change.
        if (!validatePhone()) return;
        //获取验证码
        mPresenter.sendVerifyCode(phoneInput.getText().toString(), "2", "3");
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
    }


    /**
     * 验证码计时器倒计时
     */
    @Override
    public void onTick() {
        try {
            updateCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same countdown as the other screens: decrement, post the label update, and at 0 or below
     * re-enable the button, reset to 60, stop the timer and show this module's resend text.
     */
    private void updateCountdown() {
        // 更新倒计时显示
        countdownSeconds--;
        sendCodeText.setEnabled(false);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // 更新UI显示
                sendCodeText.setText(String.format(Locale.CHINA, "已发送%ds", countdownSeconds));
                // 倒计时结束时恢复按钮
                if (countdownSeconds <= 0) {
                    sendCodeText.setEnabled(true);
                    countdownSeconds = 60;
                    CountdownUtils.stopCountdown();
                    sendCodeText.setText(getString(R.string.tv_login_resend_code));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared CountdownUtils timer when the activity is destroyed.
        CountdownUtils.stopCountdown();
    }

    @Override
    public void onCodeSent() {
        CountdownUtils.startCountdown(mContext, this);
    }
}
