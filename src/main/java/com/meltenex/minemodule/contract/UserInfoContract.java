package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.UserInfoModel;

/**
 * The mine tab: profile and counts, log out, add the carrier role.
 */
public interface UserInfoContract {

    interface UserInfoView extends BaseView {
        void showUserInfo(UserInfoModel model);

        void onAddCarrierRoleSuccess();
    }

    abstract class BaseUserInfoPresenter extends BasePresenter<UserInfoView> {
        public BaseUserInfoPresenter(UserInfoView view) {
            super(view);
        }

        public abstract void loadUserInfo();

        public abstract void logout();

        /**
         * Adds the carrier role under the given company name.
         */
        public abstract void addCarrierRole(String companyName);
    }
}
