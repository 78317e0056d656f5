/*
 * Covers a paged, role-filtered list of drivers and escorts. Each row action (delete, enable
 * switch, invite) takes a row position, and the view gets that position back in the matching
 * callback so it can update one row without reloading the list.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;

/**
 * Drivers and escorts: pages, delete, enable/disable, invite, edit.
 */
public interface DriverListContract {

    interface DriverListView extends BaseView {
        void showDriverList(int currentPage, DriverListModel model);

        void stopRefreshing();

        void onDriverDeleted(int pos);

        void onDriverEnabledSwitched(int pos);

        void onDriverInvited(int pos);
    }

    abstract class BaseDriverListPresenter extends BasePresenter<DriverListView> {
        public BaseDriverListPresenter(DriverListView view) {
            super(view);
        }

        /**
         * role and keyword filter the list, and page selects which slice to fetch.
         */
        public abstract void loadDriverList(String role, String keyword, int page);

        public abstract void deleteDriver(String driverId, int position);

        /**
         * It takes the whole model rather than an id, so the current enabled state is available to
         * decide the new one.
         */
        public abstract void toggleDriverEnabled(DriverModel model, int position);

        /**
         * canModifyPhone is forwarded so the editor can lock or unlock the phone field.
         */
        public abstract void openDriverEditor(String driverId, String role, boolean canModifyPhone);

        /**
         * Invites the driver again.
         */
        public abstract void unbindDriver(String driverId, int position);
    }
}
