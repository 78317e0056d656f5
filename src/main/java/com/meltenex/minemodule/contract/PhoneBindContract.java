/*
 * Links the new-phone form to its presenter base. sendVerifyCode requests an SMS code for a
 * number, bindNewPhone submits the number with that code, and the view can reset its code button.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * Binding a new phone with its SMS code.
 */
public interface PhoneBindContract {

    interface PhoneBindView extends BaseView {
        void resetCodeButton();
    }

    abstract class PhoneBindPresenterBase extends BasePresenter<PhoneBindView> {
        public PhoneBindPresenterBase(PhoneBindView view) {
            super(view);
        }

        /**
         * When sending fails or the countdown ends, the view's resetCodeButton re-enables the
         * button.
         */
        public abstract void sendVerifyCode(String phone);

        public abstract void bindNewPhone(String newPhone, String code);
    }
}
