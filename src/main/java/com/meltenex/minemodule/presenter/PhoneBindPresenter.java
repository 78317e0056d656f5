/*
 * Binds a new phone number. It sends an SMS code to that number with code type "4", then submits
 * the number together with the code. Only after the server accepts does it update the locally
 * stored user's phone, show a confirmation and navigate home with the argument 2.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.PhoneBindContract.PhoneBindPresenterBase;
import com.meltenex.minemodule.contract.PhoneBindContract.PhoneBindView;
import com.meltenex.routermodule.ReflectUtils;

public class PhoneBindPresenter extends PhoneBindPresenterBase {
    public PhoneBindPresenter(PhoneBindView view) {
        super(view);
    }

    @Override
    public void sendVerifyCode(String phone) {
        execute(MineApi.getInstance().sendSmsCode(phone, "4"), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleCodeSent(result);
            }

            public void handleCodeSent(String result) {
                // The server's reply string is ignored, and a fixed success text is shown instead.
                view.showMessage(view.getContext().getString(R.string.tips_get_msg_success));
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
                // The code button is reset only on failure; after a successful send it is left to
                // the view.
                view.resetCodeButton();
            }
        });
    }

    @Override
    public void bindNewPhone(String newPhone, String code) {
        execute(MineApi.getInstance().changeMobilePhone(newPhone, code), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleBound(result);
            }

            public void handleBound(String result) {
                // The local user record changes only after the server confirms, so it never holds
                // a number the server refused.
                TankerApp.getInstance().getUserManager().updateNewPhone(newPhone);
                view.showMessage("您已成功绑定手机号");

                ReflectUtils.navigationToHome(view.getContext(), 2);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

}
