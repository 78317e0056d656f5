package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.graborder_model.LastVehicleDriverModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;

/**
 * Contract for choosing a vehicle and driver. The view receives the car list, driver list and
 * last-used pair as separate models.
 */
public interface VehicleDriverSelectContract {

    interface VehicleDriverSelectView extends BaseView {

        void showCarList(CarListModel listModel);

        void showDriverList(DriverListModel listModel);

        void showLastVehicleDriver(LastVehicleDriverModel model);

    }

    abstract class VehicleDriverSelectPresenter extends BasePresenter<VehicleDriverSelectView> {
        public VehicleDriverSelectPresenter(VehicleDriverSelectView view) {
            super(view);
        }

        /**
         * Both lists are paged: page and pageSize go out as the request keys page and rows
         * (vehicleNumber and keyword are always sent empty).
         */
        public abstract void loadCarList(String page, String pageSize);

        public abstract void loadDriverList(String page, String pageSize);

        /**
         * Takes no arguments, and its result type matches showLastVehicleDriver.
         */
        public abstract void loadLastVehicleDriver();

    }

}
