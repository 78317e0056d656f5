package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * Verifying the bound phone (by SMS code or ID number) before binding a new one.
 */
public interface PhoneVerifyContract {

    interface AuthenticationView extends BaseView {
        void resetGetMsgButton();
    }

    abstract class PhoneVerifyPresenterBase extends BasePresenter<AuthenticationView> {
        public PhoneVerifyPresenterBase(AuthenticationView view) {
            super(view);
        }

        public abstract void verifyCode(String code);

        public abstract void checkIdentity(String identityId);

        public abstract void sendVerifyCode();
    }
}
