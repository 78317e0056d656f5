/*
 * Drives the login screen. It switches between phone verification-code login and account-password
 * login by swapping which views are visible, then validates the input and the agreement box. It
 * hashes the password and passes the credentials to the LoginPresenter created in initData. The
 * current mode and the agreement state are read back from view visibility, not kept in fields.
 * onSendCode runs an Rx one-second countdown on the send-code button, startCodeCountdown runs a
 * separate CountdownUtils timer that calls onTick, and onDestroy stops both. Page start and end
 * and several button presses are reported to the analytics agent.
 */
package com.meltenex.loginmodule.view;

import android.os.Handler;
import android.view.View;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.security.Md5Util;
import com.meltenex.basemodule.utils.NetworkChecker;
import com.meltenex.loginmodule.TankerLoginBaseFragment;
import com.meltenex.loginmodule.utils.CountdownUtils;
import com.meltenex.loginmodule.utils.ToastUtils;
import com.meltenex.loginmodule.contract.RegisterContract;
import com.meltenex.loginmodule.presenter.LoginPresenter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TankerLoginFragment extends TankerLoginBaseFragment implements View.OnClickListener, CountdownUtils.TickListener, RegisterContract.RegisterView {

    /**
     * Handle for the Rx countdown started in onSendCode. It is set in onSubscribe and stays null
     * until the first code request.
     */
    private Disposable countdownDisposable;
    @Override
    protected void initListeners() {
    }

    @Override
    protected void onSendCode() {
        //获取验证码
        if(!NetworkChecker.isNetworkAvailable(mContext)){
            // Stops here when offline, so no request is made and no countdown starts.
            showMessage(getString(com.meltenex.basemodule.R.string.error_net));
            return;
        }
        // An invalid phone number also returns early, before both the request and the countdown.
        if (!validatePhone(true)) return;
        //获取验证码
        mPresenter.sendVerifyCode(usernameInput.getText().toString(), "2", "2");
        // Counts down from 60 to 0. interval emits 0, 1, 2 and so on once a second, starting at
        // once. take(61) keeps 61 ticks, and map turns tick n into 60 - n, so tick 0 shows 60s and
        // tick 60 shows 0s. The countdown starts as soon as the request is issued, without waiting
        // for a reply.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {

                        // The button stops responding when the subscription starts, so repeated
                        // taps cannot start a second countdown before onComplete restores it.
                        sendCodeText.setClickable(false);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(@NonNull final Long value) {

                        Logger.d("onNext" + value);
                        sendCodeText.setText("已发送" + value + "s");

                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                        // Kept so the countdown can be cancelled before it runs out.
                        countdownDisposable = d;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after the 61st tick, when the countdown reaches 0s.
                        resetSendCodeButton();
                    }
                });
    }

    /**
     * Cancels the Rx countdown if it is still running and restores the button's label and
     * clickability. It reads countdownDisposable, so it expects onSendCode to have subscribed
     * first.
     */
    public void resetSendCodeButton() {
        if (!countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        sendCodeText.setClickable(true);
        sendCodeText.setText("获取验证码");
    }

    @Override
    protected void onLogin() {
        // The mode is read once and drives the validation, the credential choice and the analytics
        // label.
        boolean isPhoneMode = isPhoneLoginMode();
        if (!checkLoginInputs()) return;
        if (!checkAgreement()) return;

        String username = usernameInput.getText().toString();
        // In phone mode the value sent as the password is the raw verification code. In account
        // mode the typed password is Base64-encoded and then MD5-hashed, so the plain text never
        // reaches the presenter.
        String pwd = isPhoneMode ? codeInput.getText().toString() : passwordInput.getText().toString();
        pwd = isPhoneMode ? pwd : Md5Util.md5(Base64Encoder.encode(pwd));
        // "1" means phone-code login and "2" means account-password login. The same value picks
        // the analytics event label.
        String mode = isPhoneMode ? "1" : "2";
        if ("1".equals(mode)) {
            MobclickAgent.onEvent(mContext, "1118", "手机快捷方式登录按键");
        } else if ("2".equals(mode)) {
            MobclickAgent.onEvent(mContext, "1118", "账号密码登录按键");
        }
        // When no config info has been loaded, the presenter's loginWithoutConfig is used instead
        // of login.
        if (TankerApp.getInstance().getConfigManager().getConfigInfo() == null) {
            mPresenter.loginWithoutConfig(username, pwd, mode);
        } else {
            mPresenter.login(username, pwd, mode);
        }

    }

    /**
     * Picks the validator for the current mode. The flag passed is false in the password branch
     * and true in the phone branch.
     */
    private boolean checkLoginInputs() {
        boolean isPhoneMode = isPhoneLoginMode();
        if (!isPhoneMode) {
            return validatePwdLogin(isPhoneMode);
        }
        return validatePhoneCode(isPhoneMode);
    }

    /**
     * Shows a toast and returns false while the agreement is unchecked.
     */
    private boolean checkAgreement() {
        if (!isAgreementChecked()) {
            ToastUtils.showToast(mContext, getString(com.meltenex.loginmodule.R.string.toast_please_read_check_useragreement));
            return false;
        }
        return true;
    }


    /**
     * Phone mode is detected by phonePwdText being visible. onPhonePwdSwitch flips that view, so
     * both depend on the same visibility rule.
     */
    private boolean isPhoneLoginMode() {
        return phonePwdText.getVisibility() == View.VISIBLE;
    }

    /**
     * The agreement state exists only as icon visibility. onAgreementToggle keeps the checked and
     * unchecked icons opposite.
     */
    private boolean isAgreementChecked() {
        return agreementCheckIcon.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onPhonePwdSwitch() {
        //切换手机快捷登录 和 账号登录
        codeInput.setText("");
        // Both inputs are cleared so text typed in one mode is not submitted in the other.
        passwordInput.setText("");
        boolean isPhoneMode = isPhoneLoginMode();
        phonePwdText.setVisibility(isPhoneMode ? View.GONE : View.VISIBLE);
        phoneCodeText.setVisibility(isPhoneMode ? View.VISIBLE : View.GONE);
        // The password field and the send-code row are flipped based on the password field's own
        // visibility, not on the mode check above.
        boolean hasPassword = passwordInput.getVisibility() == View.VISIBLE;
        passwordInput.setVisibility(hasPassword ? View.GONE : View.VISIBLE);
        sendCodeLayout.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onAgreementToggle() {
        //切换用户名协议勾选状态
        boolean checked = isAgreementChecked();
        agreementCheckIcon.setVisibility(checked ? View.GONE : View.VISIBLE);
        agreementUncheckIcon.setVisibility(checked ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onRegister() {
        MobclickAgent.onEvent(mContext, "1118", "注册按键");
        navigationTo(TankerRegisterActivity.class);

    }

    @Override
    protected void initData() {
        super.initData();
        // Created after the base setup. onSendCode and onLogin both call through mPresenter.
        mPresenter = new LoginPresenter(this);
    }

    @Override
    protected void onRetrievePwd() {
        MobclickAgent.onEvent(mContext, "1118", "找回密码按键");
        navigationTo(TankerRetrieveActivity.class);
    }

    /**
     * 验证码计时器倒计时
     */
    @Override
    public void onTick() {
        // Any exception from a tick is printed and swallowed, so it does not propagate into the
        // timer.
        try {
            updateCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrements the inherited countdownSeconds, then posts the label update. When it reaches 0 or
     * below, it re-enables the button, resets the value to 60, stops the timer and shows the
     * resend text. Starting from 60, the first tick shows 59s. It also moves focus to the code
     * input on every tick.
     */
    private void updateCountdown() {
        // 更新倒计时显示
        countdownSeconds--;
        sendCodeText.setEnabled(false);
        // new Handler() binds to the calling thread's looper. The posted Runnable reads
        // countdownSeconds when it runs, not when it was posted.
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
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until onSendCode has subscribed at least once.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();  // 取消倒计时订阅
        }
        // Also stops the CountdownUtils timer that startCodeCountdown may have started.
        CountdownUtils.stopCountdown();
    }

    @Override
    public void startCodeCountdown() {
        // Registers this fragment as the tick listener, so every tick calls onTick.
        CountdownUtils.startCountdown(mContext, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page's visible time is measured.
        MobclickAgent.onPageStart("登录界面"); //统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录界面");
    }
}
