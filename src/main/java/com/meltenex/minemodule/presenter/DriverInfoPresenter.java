/*
 * Uploads driver document photos and saves driver info for the driver edit screen. Saving sends a
 * copy of the model with enabled, auditStatus and ifAllowUpdate set to null, so the caller's model
 * keeps those fields. After a save, a screen launched with START set to 102 returns the model with
 * result code 203. Otherwise it opens the driver detail screen and finishes.
 */
package com.meltenex.minemodule.presenter;

import android.content.Intent;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.DriverInfoContract.DriverInfoPresenterBase;
import com.meltenex.minemodule.contract.DriverInfoContract.DriverEditView;
import com.meltenex.minemodule.view.DriverDetailActivity;

public class DriverInfoPresenter extends DriverInfoPresenterBase {
    public DriverInfoPresenter(DriverEditView view) {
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
                // Unlike the vehicle screen, the URL is handed to the view without an emptiness
                // check.
                view.onImagePathReady(type, url);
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
    public void saveDriverInfo(DriverInfoModel driverInfoModel) {
        // The copy takes the three nulled fields, so the original object the view holds is not
        // changed.
        DriverInfoModel saveModel = new DriverInfoModel(driverInfoModel);
        saveModel.setEnabled(null);
        saveModel.setAuditStatus(null);
        saveModel.setIfAllowUpdate(null);

        execute(MineApi.getInstance().saveDriverInfo(saveModel), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                DriverInfoModel model = (DriverInfoModel) o;
                handleSaved(model);
            }

            public void handleSaved(DriverInfoModel model) {
                // The default -1 applies when the extra is missing and leads to the detail-screen
                // branch.
                int start = view.getContext().getIntent().getIntExtra("START", -1);
                // started for a result: hand the saved model back to the caller
                if (start == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("data", model);
                    view.getContext().setResult(203, intent);

                    view.getContext().finish();
                } else {
                    Intent intent = new Intent(view.getContext(), DriverDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The full saved model is passed, with its role also sent as a separate extra.
                    intent.putExtra("driverModel", model);
                    intent.putExtra("driverRole", model.getRole());

                    view.navigationTo(intent);
                    view.getContext().finish();
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

}
