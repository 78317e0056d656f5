/*
 * Defines the registration screen contract: the presenter, bound to its view at construction,
 * requests an SMS code, checks a code and submits phone, password and code, and the view exposes a
 * hook to start a code countdown.
 */
package com.meltenex.loginmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface RegisterContract {

    interface RegisterView extends BaseView {
        void startCodeCountdown();
    }

    abstract class RegisterPresenter extends BasePresenter<RegisterView> {
        public RegisterPresenter(RegisterView view) {
            super(view);
        }

        public abstract void requestCode(String phone, String platform, String smsTemplateType);

        public abstract void verifyCode(String phoneNum, String code, String smsTemplateType);

        public abstract void submitRegistration(String phoneNum, String pwd, String code);
    }
}
