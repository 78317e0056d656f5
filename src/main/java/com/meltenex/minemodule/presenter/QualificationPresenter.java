/*
 * Handles the qualification edit screen. It uploads photos by type, loads the existing
 * qualification, and closes the screen if the load fails or returns nothing. A submit that
 * succeeds updates the stored company and user names and writes the server's reply into the model
 * as its authorization file. It then caches the model in Hawk under "qualificationKey" and opens
 * AuthBookActivity.
 */
package com.meltenex.minemodule.presenter;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.QualificationContract.QualificationPresenterBase;
import com.meltenex.minemodule.contract.QualificationContract.QualificationView;
import com.meltenex.minemodule.view.AuthBookActivity;

public class QualificationPresenter extends QualificationPresenterBase {
    public QualificationPresenter(QualificationView view) {
        super(view);
    }

    @Override
    public void uploadPhoto(int type, String filePath) {
        execute(MineApi.getInstance().uploadFile(filePath), new CommonObserver(view.getContext(), false) {
            @Override
            public void onNext(Object o) {
                String url = (String) o;
                handleUploadResult(url);
            }

            public void handleUploadResult(String url) {
                // The type is passed back unchanged so the view knows which image slot the URL
                // belongs to.
                view.onImageUploaded(type, url);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
                // On failure, only the image slot named by type is cleared.
                view.clearImage(type);
            }
        });
    }

    @Override
    public void submitQualificationInfo(QualificationInfoModel model) {
        execute(MineApi.getInstance().updateQualification(model), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleSubmitted(result);
            }

            public void handleSubmitted(String result) {
                // The local user takes the submitted names only after the server accepts them.
                TankerApp.getInstance().getUserManager().updateCompanyName(model.getCarrierCompanyName());
                TankerApp.getInstance().getUserManager().updateUserName(model.getUserName());
                // The passed-in model is changed here, before it is cached, so the cached copy
                // includes the returned value.
                model.setCompanyAuthorizationFile(result);
                // replace the cached qualification with the submitted one
                Hawk.delete("qualificationKey");
                Hawk.put("qualificationKey", model);
                view.navigationTo(AuthBookActivity.class);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

    @Override
    public void loadQualificationInfo() {
        execute(MineApi.getInstance().getQualificationInfo(), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                QualificationInfoModel model = (QualificationInfoModel) o;
                handleLoaded(model);
            }

            public void handleLoaded(QualificationInfoModel model) {
                // A null model is handled like an error: a message is shown and the screen closes.
                if (model == null) {
                    view.showMessage("获取资质认证详情失败");
                    view.getContext().finish();
                } else {
                    view.showQualificationInfo(model);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
                // A load failure closes the screen, while submit failures leave the user on it.
                view.getContext().finish();
            }
        });
    }
}
