/*
 * Loads the choices for a vehicle and driver picker: a paged driver list, a paged car list and the
 * vehicle and driver used last, each through its own GrabOrderApi request and anonymous
 * CommonObserver. The three loads share no state and can run in any order. Each success passes the
 * model to the matching view method, and each failure goes to showMessage. None checks view for
 * null, so the view must be attached when a load starts and when its response arrives.
 */
package com.meltenex.graborder.presenter.impl;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.graborder_model.LastVehicleDriverModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.presenter.VehicleDriverSelectContract;

public class DriverCarPresenter extends VehicleDriverSelectContract.VehicleDriverSelectPresenter {
    public DriverCarPresenter(VehicleDriverSelectContract.VehicleDriverSelectView vehicleDriverSelectView) {
        super(vehicleDriverSelectView);
    }

    @Override
    public void loadDriverList(String page, String pageSize) {
        // Requests the driver list and shows it with showDriverList.
        execute(GrabOrderApi.getInstance().getDriverList(page, pageSize), new CommonObserver(this.view.getContext(), false) {

            @Override
            public void onNext(Object result) {
                handleDriverList((DriverListModel) result);
            }

            public void handleDriverList(DriverListModel model) {
                view.showDriverList(model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void loadCarList(String page, String pageSize) {
        // Same shape as the driver load: page and pageSize go to the API as text, the observer is
        // built with false, and the CarListModel goes to showCarList.
        execute(GrabOrderApi.getInstance().getCarList(page, pageSize), new CommonObserver(this.view.getContext(), false) {

            @Override
            public void onNext(Object result) {
                handleCarList((CarListModel) result);
            }

            public void handleCarList(CarListModel model) {
                view.showCarList(model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void loadLastVehicleDriver() {
        // Takes no paging and uses the one-argument CommonObserver constructor, unlike the two
        // list loads, which pass false.
        execute(GrabOrderApi.getInstance().getLastVehicleDriver(), new CommonObserver(this.view.getContext()) {

            @Override
            public void onNext(Object result) {
                handleLastVehicleDriver((LastVehicleDriverModel) result);
            }

            public void handleLastVehicleDriver(LastVehicleDriverModel model) {
                view.showLastVehicleDriver(model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

}
