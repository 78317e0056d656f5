/*
 * Handles the road transport certificate step: uploading a picked image file, then submitting the
 * certificate for authentication. uploadCertificate gives the view the returned URL or, on error,
 * tells it the image is removed. submitAuthentication sends the model's certificate image and, on
 * success, shows a dialog with no cancel option whose confirm action navigates home. The two calls
 * do not depend on each other inside this class.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.RoadPermitContract;
import com.meltenex.routermodule.ReflectUtils;

public class CertificatePresenter extends RoadPermitContract.BaseCertificatePresenter {
    public CertificatePresenter(RoadPermitContract.CertificateView view) {
        super(view);
    }

    @Override
    public void uploadCertificate(String path) {
        // The uploaded file's URL is handed to the view as returned. On error the picked image is
        // cleared.
        execute(MineApi.getInstance().uploadFile(path),new CommonObserver<String>(view.getContext(), false) {
            @Override
            public void onNext(String url) {
               showCertificateUrl(url);
            }

            public void showCertificateUrl(String url) {
                view.onImageUploaded(url);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
                view.onImageDeleted();
            }
        });
    }

    @Override
    public void submitAuthentication(QualificationInfoModel model) {
        // Only the certificate image field of the model is sent; no other field of
        // QualificationInfoModel is part of this request.
        execute(MineApi.getInstance().uploadRoadTransportCertificate(model.getRoadTransportCertificateImage()), 
                new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                showCommitDialog(result);
            }

            public void showCommitDialog(String result) {
                // The first text is filled with the audit time from the app's config manager, the
                // second with the service phone and work time from AppConfig. The server's result
                // string is not shown.
                view.showAlertDialogNoCancel(view.getContext().getString(R.string.authentication_commit_tips,
                        TankerApp.getInstance().getConfigManager().getConfigInfo().getAuditTime()), 
                        view.getContext().getString(R.string.authentication_commit_second_tips, AppConfig.getServicePhone(), AppConfig.getWorkTime()), 
                        R.drawable.pass, this::onDialogConfirmed);
            }

            // Runs when the dialog is confirmed, reached through the method reference given to
            // showAlertDialogNoCancel. It opens home through ReflectUtils with the argument 2.
            private void onDialogConfirmed(DialogConfirmListener dialog) {
                ReflectUtils.navigationToHome(view.getContext(), 2);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
