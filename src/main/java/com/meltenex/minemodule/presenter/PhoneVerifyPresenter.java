/*
 * Verifies the user's identity before a phone change, either by an SMS code sent to the current
 * phone with code type "5" or by an ID card number. Either check, on success, opens
 * BindNewPhoneActivity. Failures only show the error message, and the result strings are ignored.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.PhoneVerifyContract.AuthenticationView;
import com.meltenex.minemodule.contract.PhoneVerifyContract.PhoneVerifyPresenterBase;
import com.meltenex.minemodule.view.BindNewPhoneActivity;

public class PhoneVerifyPresenter extends PhoneVerifyPresenterBase {
    public PhoneVerifyPresenter(AuthenticationView view) {
        super(view);
    }

    @Override
    public void verifyCode(String code) {
        // Only the code is sent; no phone number goes with it.
        execute(MineApi.getInstance().verifySmsCode(code), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleVerified(result);
            }

            public void handleVerified(String result) {
                view.navigationTo(BindNewPhoneActivity.class);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

    @Override
    public void checkIdentity(String identityId) {
        // The ID card check leads to the same screen as the SMS check.
        execute(MineApi.getInstance().checkIdentityCard(identityId), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleChecked(result);
            }

            public void handleChecked(String result) {
                view.navigationTo(BindNewPhoneActivity.class);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

    @Override
    public void sendVerifyCode() {
        // The number comes from the logged-in user, so getUser() must return a user here.
        String phone = TankerApp.getInstance().getUserManager().getUser().getMobilePhone();
        execute(MineApi.getInstance().sendSmsCode(phone, "5"), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleCodeSent(result);
            }

            public void handleCodeSent(String result) {
                view.showMessage(view.getContext().getString(R.string.tips_get_msg_success));
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // Unlike the send in PhoneBindPresenter, a failure here does not reset any code
                // button.
                view.showMessage(throwable.message);
            }
        });
    }

}
