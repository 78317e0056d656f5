/*
 * Connects a car-detail view to a presenter base that loads one vehicle by id. The presenter
 * passes the fetched CarInfoModel back to the view through showCarInfo.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;

/**
 * One car's detail.
 */
public interface CarDetailContract {

    interface CarDetailView extends BaseView {
        void showCarInfo(CarInfoModel carInfo);
    }

    abstract class CarDetailPresenterBase extends BasePresenter<CarDetailView> {
        public CarDetailPresenterBase(CarDetailView view) {
            super(view);
        }

        public abstract void loadCarInfo(String vehicleId);
    }
}
