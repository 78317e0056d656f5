/*
 * Defines the car form's view and presenter base. uploadPhoto sends a local file for a given type,
 * the view then shows or clears the matching licence image by index, and saveCarInfo submits the
 * whole model.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;

/**
 * Adding or editing a car with its two licence photos.
 */
public interface CarInfoContract {

    interface CarInfoView extends BaseView {
        /**
         * licenseIndex picks which of the two licence slots to update.
         */
        void showLicenseImage(int licenseIndex, String imagePath);

        void clearLicenseImage(int licenseIndex);
    }

    abstract class CarInfoPresenterBase extends BasePresenter<CarInfoView> {
        public CarInfoPresenterBase(CarInfoView view) {
            super(view);
        }

        public abstract void saveCarInfo(CarInfoModel carInfoModel);

        public abstract void uploadPhoto(int type, String filePath);
    }
}
