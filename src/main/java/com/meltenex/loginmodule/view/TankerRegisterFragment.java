/*
 * Drives registration. It validates the code, password and agreement, Base64-encodes and then
 * MD5-hashes the password, and passes it with the phone number and code to a RegisterPresenter.
 * Tapping send-code only requests a code. The CountdownUtils countdown starts when the onCodeSent
 * callback arrives, with this fragment as the tick listener. The submit and login actions both
 * open the login activity and finish the host activity.
 */
package com.meltenex.loginmodule.view;

import android.os.Handler;
import android.view.View;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.security.Md5Util;
import com.meltenex.basemodule.utils.NetworkChecker;
import com.meltenex.loginmodule.TankerRegisterBaseFragment;
import com.meltenex.loginmodule.utils.CountdownUtils;
import com.meltenex.loginmodule.contract.LoginContract;
import com.meltenex.loginmodule.presenter.RegisterPresenter;

import java.util.Locale;

public class TankerRegisterFragment extends TankerRegisterBaseFragment implements CountdownUtils.TickListener, LoginContract.LoginView, RegisterPresenter.RegisterCallback {

    //返回登录界面
    @Override
    protected void onSubmit() {
        // Finishes the host activity so back navigation does not return to registration.
        navigationTo(TankerLoginActivity.class);
        getActivity().finish();
    }

    @Override
    protected void onAgreementToggle() {
        boolean checked = agreementCheckIcon.getVisibility() == View.VISIBLE;
        agreementCheckIcon.setVisibility(checked ? View.GONE : View.VISIBLE);
        agreementUncheckIcon.setVisibility(checked ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initData() {
        // This fragment acts as both the presenter's view and its RegisterCallback.
        mPresenter=new RegisterPresenter(this,this);
    }

    @Override
    protected void onLoginClick() {
        navigationTo(TankerLoginActivity.class);
        getActivity().finish();
    }

    @Override
    protected void onRegister() {
        // Checks short-circuit, so the first one that fails stops registration.
        if (!validateCode() || !validatePwd() || !validateAgreement()) return;
        String pwd = pwdInput.getText().toString();
        String username = phoneInput.getText().toString();
        String code = codeInput.getText().toString();

        // Same Base64-then-MD5 transformation the login screen applies to account passwords.
        String md5Pwd = Md5Util.md5(Base64Encoder.encode(pwd));
        // With no loaded config info, the presenter's registerWithoutConfig path is used.
        if (TankerApp.getInstance().getConfigManager().getConfigInfo() == null) {
            mPresenter.registerWithoutConfig("2",username,md5Pwd,code);
        } else {
            mPresenter.register("2", username,md5Pwd, code);
        }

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
     * Decrements the inherited countdownSeconds and posts the label update. At 0 or below it
     * re-enables the button, resets to 60, stops the timer and shows the resend text. Here focus
     * moves to the code input in onSendCode, not on each tick.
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
                    sendCodeText.setText(getString(com.meltenex.loginmodule.R.string.tv_login_resend_code));
                }
            }
        });

    }

    @Override
    protected void onSendCode() {
        //获取验证码
        if(!NetworkChecker.isNetworkAvailable(mContext)){
            showMessage(getString(R.string.error_net));
            return;
        }
        if (!validatePhone()) return;
        //获取验证码
        mPresenter.sendVerifyCode(phoneInput.getText().toString(), "2", "1");
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared CountdownUtils timer along with the fragment.
        CountdownUtils.stopCountdown();
    }

    @Override
    public void onCodeSent() {
        // Starts the countdown only after the presenter reports that the code was sent.
        CountdownUtils.startCountdown(mContext, this);
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {

    }
}
