/*
 * Fetches the qualification info once and hands it to the view to render. A null reply counts as
 * failure: the view shows a fixed failure text and its activity is finished. A request error only
 * shows the error message and leaves the screen open.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.AuthInfoContract;

public class AuthInfoPresenter extends AuthInfoContract.BaseAuthInfoPresenter {

    public AuthInfoPresenter(AuthInfoContract.AuthInfoView view) {
        super(view);
    }

    @Override
    public void loadAuthInfo() {
        execute(MineApi.getInstance().getQualificationInfo(),new CommonObserver<QualificationInfoModel>(view.getContext()) {
            @Override
            public void onNext(QualificationInfoModel model) {
                showAuthInfo(model);
            }

            public void showAuthInfo(QualificationInfoModel model) {
                // A null body means the details could not be fetched, so the screen closes instead
                // of rendering an empty model.
                if (model == null) {
                    view.showMessage("获取资质认证详情失败");
                    view.getContext().finish();
                } else {
                    view.renderAuthInfo(model);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
