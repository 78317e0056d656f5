/*
 * Drives the qualification form. uploadPhoto sends one file by type, and the view gets the
 * resulting URL or clears an image slot. submitQualificationInfo posts the model, and
 * loadQualificationInfo fills the form from showQualificationInfo.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;

/**
 * The basic qualification form with its three photos.
 */
public interface QualificationContract {

    interface QualificationView extends BaseView {
        /**
         * type is the same value passed to uploadPhoto, so the view can tell which of its photo
         * slots to fill.
         */
        void onImageUploaded(int type, String url);

        void clearImage(int id);

        void showQualificationInfo(QualificationInfoModel qualificationInfo);
    }

    abstract class QualificationPresenterBase extends BasePresenter<QualificationView> {
        public QualificationPresenterBase(QualificationView view) {
            super(view);
        }

        public abstract void uploadPhoto(int type, String filePath);

        public abstract void submitQualificationInfo(QualificationInfoModel model);

        public abstract void loadQualificationInfo();
    }
}
