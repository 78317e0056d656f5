/*
 * Fetches one vehicle's details by its ID through the module API and hands the CarInfoModel to the
 * view. Any failure only shows the error message. Subscription goes through the base class's
 * execute helper.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.CarDetailContract.CarDetailPresenterBase;
import com.meltenex.minemodule.contract.CarDetailContract.CarDetailView;

public class CarDetailPresenter extends CarDetailPresenterBase {
    public CarDetailPresenter(CarDetailView view) {
        super(view);
    }

    @Override
    public void loadCarInfo(String vehicleId) {
        execute(MineApi.getInstance().getCarInfo(vehicleId), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                CarInfoModel carInfoModel = (CarInfoModel) o;
                handleLoaded(carInfoModel);
            }

            public void handleLoaded(CarInfoModel carInfoModel) {
                view.showCarInfo(carInfoModel);
            }

            // The view keeps whatever it showed before; nothing is cleared.
            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

}
