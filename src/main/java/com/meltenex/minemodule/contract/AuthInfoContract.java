/*
 * Links a view that renders one QualificationInfoModel to a presenter base with a parameterless
 * load. Concrete presenters fetch the record and then pass it to renderAuthInfo.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;

/**
 * Qualification details (no screen uses it).
 */
public interface AuthInfoContract {

    interface AuthInfoView extends BaseView {
        void renderAuthInfo(QualificationInfoModel model);
    }

    abstract class BaseAuthInfoPresenter extends BasePresenter<AuthInfoView> {
        public BaseAuthInfoPresenter(AuthInfoView view) {
            super(view);
        }

        public abstract void loadAuthInfo();
    }
}
