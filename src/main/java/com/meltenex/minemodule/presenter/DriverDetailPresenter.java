/*
 * Fetches one driver's details by id and passes the model straight to the view; an error only
 * shows its message.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.DriverInfoContract.BaseDriverInfoPresenter;
import com.meltenex.minemodule.contract.DriverInfoContract.DriverInfoView;

public class DriverDetailPresenter extends BaseDriverInfoPresenter {

    public DriverDetailPresenter(DriverInfoView view) {
        super(view);
    }

    @Override
    public void loadDriverInfo(String driverId) {
        execute(MineApi.getInstance().getDriverInfo(driverId),new CommonObserver<DriverInfoModel>(view.getContext()) {
            @Override
            public void onNext(DriverInfoModel model) {
                showDriverInfo(model);
            }

            public void showDriverInfo(DriverInfoModel model) {
                // No null check is made here, so whatever onNext receives reaches the view
                // unchanged.
                view.showDriverInfo(model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
