/*
 * Saves edited vehicle info and uploads licence photos for the vehicle edit screen. After a save,
 * the screen either returns the saved model to its caller when it was launched with START set to
 * 102, or it opens the vehicle detail screen and closes. Each photo upload carries a type that
 * travels back to the view. The view then either shows the returned URL in that slot or clears the
 * slot on failure.
 */
package com.meltenex.minemodule.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.CarInfoContract.CarInfoPresenterBase;
import com.meltenex.minemodule.contract.CarInfoContract.CarInfoView;
import com.meltenex.minemodule.view.CarDetailActivity;

public class CarInfoPresenter extends CarInfoPresenterBase {
    public CarInfoPresenter(CarInfoView view) {
        super(view);
    }

    @Override
    public void saveCarInfo(CarInfoModel carInfoModel) {
        // The caller's own model is changed here, since no copy is made before sending.
        carInfoModel.setIfAllowUpdate(null);

        execute(MineApi.getInstance().saveCarInfo(carInfoModel), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                CarInfoModel model = (CarInfoModel) o;
                handleSaved(model);
            }

            public void handleSaved(CarInfoModel model) {
                // The default -1 applies when the extra is missing and leads to the detail-screen
                // branch.
                int start = view.getContext().getIntent().getIntExtra("START", -1);
                // started for a result: hand the saved model back to the caller
                if (start == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("data", model);
                    // The caller receives result code 202 with the saved model under "data".
                    view.getContext().setResult(202, intent);

                    view.getContext().finish();
                } else {
                    Intent intent = new Intent(view.getContext(), CarDetailActivity.class);
                    // With CLEAR_TOP, an existing CarDetailActivity in the task is brought forward
                    // and the screens above it are removed, rather than a second copy being
                    // stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Only the vehicle ID is passed, which matches the parameter
                    // CarDetailPresenter.loadCarInfo takes.
                    intent.putExtra("VEHICLE_ID", model.getVehicleId());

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

    @Override
    public void uploadPhoto(int type, String filePath) {
        execute(MineApi.getInstance().uploadFile(filePath), new CommonObserver(view.getContext(), false) {
            @Override
            public void onNext(Object o) {
                String url = (String) o;
                handleUploadResult(url);
            }

            public void handleUploadResult(String url) {
                // An empty or null URL is routed through onError, so the view gets
                // clearLicenseImage rather than a blank URL.
                if (TextUtils.isEmpty(url)) {
                    // An empty or null URL counts as a failed upload and is sent through onError.
                    onError(new ExceptionEngine.ResponseThrowable(new Throwable("图片上传失败"), -1));
                } else {
                    view.showLicenseImage(type, url);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
                // The slot named by type is cleared both for request errors and for an empty URL.
                view.clearLicenseImage(type);
            }
        });
    }

}
