/*
 * Pairs the login screen's view with an abstract presenter that BasePresenter's constructor binds
 * to it. The presenter offers password login, registration and code login, and the view gets a
 * callback once a code is sent.
 */
package com.meltenex.loginmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface LoginContract {

    interface LoginView extends BaseView {
        void onCodeSent();
    }

    abstract class LoginPresenter extends BasePresenter<LoginView> {
        public LoginPresenter(LoginView view) {
            super(view);
        }

        public abstract void login(String mobilePhone, String password, String loginType);

        public abstract void register(String platform, String mobilePhone, String password, String verifyCode);

        public abstract void loginWithCode(String type, String phoneNum, String password, String code);
    }


}
