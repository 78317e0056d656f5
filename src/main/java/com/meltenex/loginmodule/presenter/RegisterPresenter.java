/*
 * Each call runs through execute with a CommonObserver built on the view's context; every failure
 * only shows the error message. registerWithoutConfig chains the config fetch into register. A
 * successful register first hands the user info to the callback, then uses
 * LoginPresenter.onLoggedIn.
 */
package com.meltenex.loginmodule.presenter;

import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.api.LoginApi;
import com.meltenex.loginmodule.contract.LoginContract;
import com.orhanobut.hawk.Hawk;

/**
 * The register screen's presenter (the register fragment is a LoginContract.LoginView, whose
 * onCodeSent starts the code countdown): sends the register code, registers, and then logs the
 * new user in as LoginPresenter does.
 */
public class RegisterPresenter extends BasePresenter<LoginContract.LoginView> {

    /**
     * Receives the new user's info on a successful register, before the screens are closed.
     */
    private final RegisterCallback callback;

    public RegisterPresenter(LoginContract.LoginView view, RegisterCallback callback) {
        super(view);
        this.callback = callback;
    }

    public void sendVerifyCode(String phone, String platform, String smsTemplateType) {
        execute(LoginApi.getInstance().sendSmsCode(phone, platform, smsTemplateType), new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String s) {
                view.showMessage(view.getContext().getString(R.string.tips_get_msg_success));
                // The countdown starts only after the send succeeds; on error the view gets just
                // the message, so the user can ask again.
                view.onCodeSent();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                view.showMessage(e.message);
            }
        });
    }

    public void register(String platform, String mobilePhone, String password, String verifyCode) {
        execute(LoginApi.getInstance().register(platform, mobilePhone, password, verifyCode), new CommonObserver<LoginModel>(view.getContext()) {
            @Override
            public void onNext(LoginModel model) {
                // The callback runs before onLoggedIn saves the user, opens home at index 0 and
                // calls finishAffinity.
                callback.onUserInfoLoaded(model.getUserInfo());
                LoginPresenter.onLoggedIn(view, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                view.showMessage(e.message);
            }
        });
    }

    /**
     * Fetches and caches the config before registering; a failed fetch still registers.
     */
    public void registerWithoutConfig(final String platform, final String mobilePhone, final String password, final String verifyCode) {
        execute(LoginApi.getInstance().getConfig(), new CommonObserver<ConfigInfo>(view.getContext()) {
            @Override
            public void onNext(ConfigInfo config) {
                // Same key that LoginPresenter.loginWithoutConfig writes, so either path leaves
                // the config in one place.
                Hawk.put("HAWK_CONFIG_KEY", config);
                register(platform, mobilePhone, password, verifyCode);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                // The error is swallowed here and register still goes ahead, with no config cached
                // by this call.
                register(platform, mobilePhone, password, verifyCode);
            }
        });
    }

    public interface RegisterCallback {
        void onUserInfoLoaded(UserInfo userInfo);
    }
}
