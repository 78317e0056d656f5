/*
 * Provides a read-only qualification page. The presenter loads the record with no arguments, and
 * the view renders the QualificationInfoModel it receives.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;

/**
 * The qualification records as the server holds them.
 */
public interface QualificationInfoContract {

    interface QualificationInfoView extends BaseView {
        void showQualificationInfo(QualificationInfoModel model);
    }

    abstract class BaseQualificationInfoPresenter extends BasePresenter<QualificationInfoView> {
        public BaseQualificationInfoPresenter(QualificationInfoView view) {
            super(view);
        }

        /**
         * It takes no id, so the record loaded is the current user's.
         */
        public abstract void loadQualificationInfo();
    }
}
