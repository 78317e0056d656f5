/*
 * Loads the qualification info for display and closes the screen if it can't. A null reply shows a
 * fixed failure text and finishes the activity. A request error shows the error message and
 * finishes it too, so the screen never stays open without data.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.QualificationInfoContract.BaseQualificationInfoPresenter;
import com.meltenex.minemodule.contract.QualificationInfoContract.QualificationInfoView;

public class QualificationInfoPresenter extends BaseQualificationInfoPresenter {
    public QualificationInfoPresenter(QualificationInfoView view) {
        super(view);
    }

    @Override
    public void loadQualificationInfo() {
        execute(MineApi.getInstance().getQualificationInfo(),new CommonObserver<QualificationInfoModel>(view.getContext()) {
            @Override
            public void onNext(QualificationInfoModel model) {
                showQualificationInfo(model);
            }

            public void showQualificationInfo(QualificationInfoModel model) {
                // The fixed text says the qualification details could not be fetched.
                if (model == null) {
                    view.showMessage("获取资质认证详情失败");
                    view.getContext().finish();
                } else {
                    view.showQualificationInfo(model);
                }
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
                view.getContext().finish();
            }
        });
    }
}
