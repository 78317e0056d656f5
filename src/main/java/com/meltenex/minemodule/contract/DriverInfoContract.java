/*
 * Holds two view/presenter pairs for one person record. DriverInfoPresenterBase drives the edit
 * form: it uploads photos by type and saves the model, and the form shows or clears the image for
 * a request code. BaseDriverInfoPresenter loads one record by id for the read-only page.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;

/**
 * A driver or escort: the edit form (DriverEditView) and the detail page (DriverInfoView).
 */
public interface DriverInfoContract {

    interface DriverEditView extends BaseView {
        /**
         * requestCode identifies which image slot on the form the path belongs to, so several
         * photos can share one callback.
         */
        void onImagePathReady(int requestCode, String imagePath);

        void clearImage(int requestCode);
    }

    interface DriverInfoView extends BaseView {
        void showDriverInfo(DriverInfoModel model);
    }

    /**
     * Bound to DriverEditView, not DriverInfoView, so it reports results only to the form.
     */
    abstract class DriverInfoPresenterBase extends BasePresenter<DriverEditView> {
        public DriverInfoPresenterBase(DriverEditView view) {
            super(view);
        }

        public abstract void uploadPhoto(int type, String filePath);

        public abstract void saveDriverInfo(DriverInfoModel driverInfoModel);
    }

    /**
     * Bound to DriverInfoView; DriverDetailPresenter implements it.
     */
    abstract class BaseDriverInfoPresenter extends BasePresenter<DriverInfoView> {
        public BaseDriverInfoPresenter(DriverInfoView view) {
            super(view);
        }

        public abstract void loadDriverInfo(String driverId);
    }
}
