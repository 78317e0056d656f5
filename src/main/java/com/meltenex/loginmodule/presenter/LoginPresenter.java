package com.meltenex.loginmodule.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.LoginModel;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.api.LoginApi;
import com.meltenex.loginmodule.contract.RegisterContract;
import com.meltenex.routermodule.ReflectUtils;
import com.orhanobut.hawk.Hawk;

/**
 * The login screen's presenter (the login fragment is a RegisterContract.RegisterView): sends the
 * login code, logs in (fetching the config first when none is cached), stores the user and opens
 * the home.
 */
public class LoginPresenter extends BasePresenter<RegisterContract.RegisterView> {

    public LoginPresenter(RegisterContract.RegisterView view) {
        super(view);
    }

    public void sendVerifyCode(String phone, String platform, String smsTemplateType) {
        execute(LoginApi.getInstance().sendSmsCode(phone, platform, smsTemplateType), new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String s) {
                view.showMessage(view.getContext().getString(R.string.tips_get_msg_success));
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                view.showMessage(e.message);
            }
        });
    }

    public void login(String mobilePhone, String password, String loginType) {
        execute(LoginApi.getInstance().login(mobilePhone, password, loginType), new CommonObserver<LoginModel>(view.getContext()) {
            @Override
            public void onNext(LoginModel model) {
                onLoggedIn(view, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                view.showMessage(e.message);
            }
        });
    }

    /**
     * Fetches and caches the config (as SplashPresenter does) before logging in; a failed fetch still
     * logs in.
     */
    public void loginWithoutConfig(final String mobilePhone, final String password, final String loginType) {
        execute(LoginApi.getInstance().getConfig(), new CommonObserver<ConfigInfo>(view.getContext()) {
            @Override
            public void onNext(ConfigInfo config) {
                Hawk.put("HAWK_CONFIG_KEY", config);
                login(mobilePhone, password, loginType);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                login(mobilePhone, password, loginType);
            }
        });
    }

    /**
     * Stores the logged-in user, opens the home and closes this screen and the ones below it (after
     * register, the login screen too).
     */
    static void onLoggedIn(BaseView view, LoginModel model) {
        TankerApp.getInstance().getUserManager().saveUser(model.getUserInfo());
        ReflectUtils.navigationToHome(view.getContext(), 0);
        view.getContext().finishAffinity();
    }
}
