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
         * vehicleNumber filters the car list and keyword filters the driver list, both scoped by
         * renterId.
         */
        public abstract void loadCarList(String renterId, String vehicleNumber);

        public abstract void loadDriverList(String renterId, String keyword);

        /**
         * Takes no arguments, and its result type matches showLastVehicleDriver.
         */
        public abstract void loadLastVehicleDriver();

    }

}
