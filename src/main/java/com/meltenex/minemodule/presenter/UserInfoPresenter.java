/*
 * Loads the signed-in user's info, logs out and adds a carrier role. loadUserInfo saves the reply
 * in the user manager before showing it. logout sends its request and then, whether it succeeds or
 * fails, opens login, calls TankerApp's exit and finishes the screen. addCarrierRole only reacts
 * on success; an error shows its message and nothing else.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.UserInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.UserInfoContract.BaseUserInfoPresenter;
import com.meltenex.minemodule.contract.UserInfoContract.UserInfoView;
import com.meltenex.routermodule.ReflectUtils;

public class UserInfoPresenter extends BaseUserInfoPresenter {
    public UserInfoPresenter(UserInfoView view) {
        super(view);
    }

    @Override
    public void loadUserInfo() {
        // The same key (TankerApp.HAWK_MINE_INFO_KEY, "mineInfoKey") is given both to the observer and to execute, along with true.
        // The two must stay identical.
        execute(MineApi.getInstance().getUserInfo(), 
                new CommonObserver<UserInfoModel>(TankerApp.HAWK_MINE_INFO_KEY, view.getContext(), false) {
            @Override
            public void onNext(UserInfoModel model) {
                showUserInfo(model);
            }

            public void showUserInfo(UserInfoModel model) {
                // The user manager is updated first, so it already holds the new info when the
                // view renders it.
                TankerApp.getInstance().getUserManager().updateUserInfo(model);
                view.showUserInfo(model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        }, TankerApp.HAWK_MINE_INFO_KEY, true);
    }

    @Override
    public void logout() {
        // Logout sends MineApi's bindMobilePhone request; the result string is not read.
        execute(MineApi.getInstance().bindMobilePhone(),new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                onLogoutSuccess(result);
            }

            public void onLogoutSuccess(String result) {
                // The order is: open login, call TankerApp exit, then finish this activity, so
                // login is started while this activity still exists.
                ReflectUtils.navigationToLogin(view.getContext());
                TankerApp.getInstance().exit();
                view.getContext().finish();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
                // An error still ends the session locally: the same three steps as on success run
                // after the message.
                ReflectUtils.navigationToLogin(view.getContext());
                TankerApp.getInstance().exit();
                view.getContext().finish();
            }
        });
    }

    @Override
    public void addCarrierRole(String companyName) {
        // The company name is sent through searchCarrier. On success the dialog closes and the reply
        // text from the server is shown as the message.
        execute(MineApi.getInstance().searchCarrier(companyName),new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                onCarrierRoleAdded(result);
            }

            public void onCarrierRoleAdded(String result) {
                view.onAddCarrierRoleSuccess();
                view.showMessage(result);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
