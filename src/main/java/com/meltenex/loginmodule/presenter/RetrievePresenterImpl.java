/*
 * Drives password retrieval by calling LoginApi and routing each outcome. A sent code shows a
 * success message and then calls view.onCodeSent. A finished reset is reported to the
 * OnResetListener given at construction. Any error's message is shown through the view. Each
 * request runs through execute with a CommonObserver built from the view's context.
 */
package com.meltenex.loginmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.RetrieveModel;
import com.meltenex.loginmodule.R;
import com.meltenex.loginmodule.api.LoginApi;
import com.meltenex.loginmodule.contract.RetrieveContract.RetrievePresenter;
import com.meltenex.loginmodule.contract.RetrieveContract.RetrieveView;

/**
 * 类描述：找回密码实现类
 */
public class RetrievePresenterImpl extends RetrievePresenter {

    /**
     * May be null; onNext checks it first, so without a listener a successful reset passes
     * unreported.
     */
    private OnResetListener listener;

    public RetrievePresenterImpl(RetrieveView view, OnResetListener listener) {
        super(view);
        this.listener = listener;
    }

    @Override
    public void resetPassword(String platform, String mobilePhone, String verificationCode, String oldPassword, String newPassword) {
        execute(LoginApi.getInstance().resetPassword(platform, mobilePhone, verificationCode, oldPassword, newPassword)
                , new CommonObserver<RetrieveModel>(view.getContext()) {

                    @Override
                    public void onNext(RetrieveModel data) {
                        // The returned RetrieveModel is not read; only the fact of success is
                        // passed on.
                        if (listener != null) {
                            listener.onResetSuccess();
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        view.showMessage(responseThrowable.message);
                    }
                });
    }

    @Override
    public void sendVerifyCode(String phoneNum, String platform, String smsTemplateType) {
        execute(LoginApi.getInstance().sendSmsCode(phoneNum, platform, smsTemplateType)
                , new CommonObserver<String>(view.getContext()) {
                    @Override
                    public void onNext(String data) {
                        // The success text is shown before onCodeSent runs.
                        view.showMessage(view.getContext().getString(R.string.tips_get_msg_success));
                        view.onCodeSent();
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        view.showMessage(responseThrowable.message);
                    }
                });
    }

    /**
     * Lets the presenter's creator learn that a reset finished, since RetrieveView has no callback
     * for it.
     */
    public interface OnResetListener {
        void onResetSuccess();
    }

}
