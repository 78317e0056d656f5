/*
 * Holds two view/presenter pairs for the later steps of qualification. RoadPermitPresenterBase
 * loads the current QualificationInfoModel, uploads and submits the authorization book image, and
 * submits the model. BaseCertificatePresenter uploads the permit image and submits the
 * authentication. Both views share the same no-cancel alert signature, so each presenter can block
 * the user with a confirm-only dialog.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;

/**
 * The authorization book (AuthBookView) and the road transport permit (CertificateView).
 */
public interface RoadPermitContract {

    interface AuthBookView extends BaseView {
        void showQualificationInfo(QualificationInfoModel qualificationInfo);

        void showAuthBookImage(String path);

        void clearImage();

        /**
         * The listener runs when the single confirm button is pressed, so follow-up steps can be
         * chained to the dialog.
         */
        void showAlertDialogNoCancel(String content, String secondContent, int iconRes,
                                     DialogConfirmListener.AlertConfirmListener listener);
    }

    interface CertificateView extends BaseView {
        void onImageUploaded(String imageUrl);

        void onImageDeleted();

        void showAlertDialogNoCancel(String content, String secondContent, int iconRes,
                                     DialogConfirmListener.AlertConfirmListener listener);
    }

    /**
     * Reports to AuthBookView, so its results arrive as showAuthBookImage, clearImage and
     * showQualificationInfo.
     */
    abstract class RoadPermitPresenterBase extends BasePresenter<AuthBookView> {
        public RoadPermitPresenterBase(AuthBookView view) {
            super(view);
        }

        /**
         * Uploads the picked authorization book.
         */
        public abstract void uploadAuthBook(String filePath);

        /**
         * navigateToPermit tells the implementation whether to move on to the permit step once the
         * submit succeeds.
         */
        public abstract void submitAuthBook(String filePath, boolean navigateToPermit);

        public abstract void submitQualification(QualificationInfoModel model);

        public abstract void loadQualificationInfo();
    }

    /**
     * Reports to CertificateView: a successful upload gives the view the image URL, and
     * onImageDeleted lets it clear the slot.
     */
    abstract class BaseCertificatePresenter extends BasePresenter<CertificateView> {
        public BaseCertificatePresenter(CertificateView view) {
            super(view);
        }

        public abstract void uploadCertificate(String path);

        public abstract void submitAuthentication(QualificationInfoModel model);
    }
}
