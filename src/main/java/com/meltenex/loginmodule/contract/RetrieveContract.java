/*
 * Defines the password-retrieval contract: the presenter, bound to its view at construction, sends
 * a verification code and resets the password from platform, phone, code and old and new
 * passwords, and the view learns through onCodeSent.
 */
package com.meltenex.loginmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * 类描述：找回密码
 */
public interface RetrieveContract {

    interface RetrieveView extends BaseView {
        void onCodeSent();
    }

    abstract class RetrievePresenter extends BasePresenter<RetrieveView> {
        public RetrievePresenter(RetrieveView view) {
            super(view);
        }

        public abstract void sendVerifyCode(String phoneNum, String platform, String smsTemplateType);

        public abstract void resetPassword(String platform, String mobilePhone, String verificationCode,
                                           String oldPassword, String newPassword);
    }
}
