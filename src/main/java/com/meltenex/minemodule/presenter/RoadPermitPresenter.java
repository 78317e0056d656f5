/*
 * Drives the authorization-book and road permit steps. It uploads an authorization-book image for
 * preview and submits the authorization book. That submit either continues to
 * RoadTransportPermitActivity or ends with a confirmation dialog that leads home. It also submits
 * qualification info with the same dialog and loads existing qualification info. The dialog texts
 * are filled with the audit time from the config manager and the service phone and work time from
 * AppConfig.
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
import com.meltenex.minemodule.contract.RoadPermitContract.AuthBookView;
import com.meltenex.minemodule.contract.RoadPermitContract.RoadPermitPresenterBase;
import com.meltenex.minemodule.view.RoadTransportPermitActivity;
import com.meltenex.routermodule.ReflectUtils;

public class RoadPermitPresenter extends RoadPermitPresenterBase {
    public RoadPermitPresenter(AuthBookView view) {
        super(view);
    }

    @Override
    public void uploadAuthBook(String filePath) {
        execute(MineApi.getInstance().uploadFile(filePath), new CommonObserver(view.getContext(), false) {
            @Override
            public void onNext(Object o) {
                String url = (String) o;
                handleResult(url);
            }

            public void handleResult(String url) {
                // The returned URL is shown as the authorization-book preview.
                view.showAuthBookImage(url);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
                view.clearImage();
                // After clearing, null is passed so the preview is reset as well, which means the
                // view must accept a null URL here.
                view.showAuthBookImage(null);
            }
        });
    }

    @Override
    public void submitAuthBook(String filePath, boolean navigateToPermit) {
        // The file path goes straight to uploadCompanyAuthorization, not through uploadFile.
        execute(MineApi.getInstance().uploadCompanyAuthorization(filePath), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                handleSubmitResult(result);
            }

            public void handleSubmitResult(String result) {
                // The caller's flag picks between continuing to the permit screen and ending with
                // the dialog.
                if (navigateToPermit) {
                    view.navigationTo(RoadTransportPermitActivity.class);
                } else {
                    // The config info must be loaded, since its audit time fills the first text.
                    // The dialog has no cancel option, so confirming is the only way on, and it
                    // leads home.
                    view.showAlertDialogNoCancel(view.getContext().getString(R.string.authentication_commit_tips, TankerApp.getInstance().getConfigManager().getConfigInfo().getAuditTime())
                            , view.getContext().getString(R.string.authentication_commit_second_tips, AppConfig.getServicePhone(), AppConfig.getWorkTime()), R.drawable.pass, listener -> onDialogConfirmed(listener));
                }
            }

            private void onDialogConfirmed(DialogConfirmListener listener) {
                // The listener argument is not used; the value 2 is passed as is, as in
                // PhoneBindPresenter.
                ReflectUtils.navigationToHome(view.getContext(), 2);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

    @Override
    public void submitQualification(QualificationInfoModel model) {
        execute(MineApi.getInstance().submitQualification(model), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String result = (String) o;
                // The server's reply string is ignored; success always shows the dialog.
                handleSubmitted(result);
            }

            public void handleSubmitted(String result) {
                // Same dialog and same home navigation as submitAuthBook's non-navigating branch.
                view.showAlertDialogNoCancel(view.getContext().getString(R.string.authentication_commit_tips, TankerApp.getInstance().getConfigManager().getConfigInfo().getAuditTime())
                        , view.getContext().getString(R.string.authentication_commit_second_tips, AppConfig.getServicePhone(), AppConfig.getWorkTime()), R.drawable.pass, listener -> onDialogConfirmed(listener));
            }

            private void onDialogConfirmed(DialogConfirmListener listener) {
                ReflectUtils.navigationToHome(view.getContext(), 2);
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
                // A null model is treated as a failed load: a message is shown and the screen
                // closes.
                if (model == null) {
                    view.showMessage("获取资质认证详情失败");
                    view.getContext().finish();
                } else {
                    view.showQualificationInfo(model);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                // Unlike QualificationPresenter, an error here only shows the message and leaves
                // the screen open.
                view.showMessage(throwable.message);
            }
        });
    }

}
