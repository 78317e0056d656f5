/*
 * Backs the driver list screen: filtered paging, removal, enable toggling, opening the editor and
 * unbinding. Each action sends one MineApi request through execute and reports back only from the
 * observer. Row actions pass along the list position the caller gave. deleteDriver and
 * toggleDriverEnabled both go through updateDriverType with different codes, while unbindDriver
 * calls the API's deleteDriver. Only the list load stops the refresh indicator.
 */
package com.meltenex.minemodule.presenter;

import android.content.Intent;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.DriverListContract.BaseDriverListPresenter;
import com.meltenex.minemodule.contract.DriverListContract.DriverListView;
import com.meltenex.minemodule.view.AddDriverActivity;

public class DriverListPresenter extends  BaseDriverListPresenter{
    public DriverListPresenter(DriverListView view) {
        super(view);
    }

    @Override
    public void loadDriverList(String role, String keyword, final int page) {
        // role, keyword and page are passed straight through as the list filter. The page is
        // sent as a string and captured for showDriverList.
        execute(MineApi.getInstance().getDriverListByType(role, keyword, page + ""),new CommonObserver<DriverListModel>(view.getContext(), false) {
            @Override
            public void onNext(DriverListModel driverListModel) {
                showDriverList(driverListModel);
            }

            public void showDriverList(DriverListModel driverListModel) {
                // stopRefreshing runs first on both the success and the error path.
                view.stopRefreshing();
                view.showDriverList(page, driverListModel);
            }
            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.stopRefreshing();
                view.showMessage(responseThrowable.message);
            }
        });
    }


    @Override
    public void deleteDriver(String driverId, final int position) {
        // This sends updateDriverType with the code "3", the same request the toggle sends with
        // "1" or "2", rather than the API's deleteDriver.
        execute(MineApi.getInstance().updateDriverType(driverId, "3"),new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                onDriverDeleted(result);
            }

            public void onDriverDeleted(String result) {
                // The position is captured final, so the view updates the row that was tapped when
                // the request started.
                view.onDriverDeleted(position);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void toggleDriverEnabled(DriverModel model, final int position) {
        // The code sent is "1" when getEnabledBoolean() is true and "2" otherwise. The presenter
        // does not change the model; onDriverEnabledSwitched receives only the position.
        execute(MineApi.getInstance().updateDriverType(model.getDriverId(), model.getEnabledBoolean() ? "1" : "2"), 
                new CommonObserver<String>(view.getContext(), false) {
            @Override
            public void onNext(String result) {
                onEnabledChanged(result);
            }

            public void onEnabledChanged(String result) {
                view.onDriverEnabledSwitched(position);
            }
            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void openDriverEditor(String driverId, String role, boolean canModify) {
        // role and canModify are captured by the observer and only used once the driver info has
        // arrived.
        execute(MineApi.getInstance().getDriverInfo(driverId),new CommonObserver<DriverInfoModel>(view.getContext()) {
            @Override
            public void onNext(DriverInfoModel model) {
                showDriverEditor(model);
            }

            public void showDriverEditor(DriverInfoModel model) {
                // The fetched driver goes under INTENT_TO_DETAIL_DRIVER, the role under driverRole
                // and the flag under canModifyPhone. These are literal keys, so any reader of the
                // intent must use the same strings.
                Intent intent = new Intent(view.getContext(), AddDriverActivity.class);
                intent.putExtra("INTENT_TO_DETAIL_DRIVER", model);
                intent.putExtra("driverRole", role);
                intent.putExtra("canModifyPhone", canModify);
                view.navigationTo(intent);
            }
            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void unbindDriver(String driverId, final int position) {
        // Unbinding calls the API's deleteDriver and, on success, reports the row position through
        // onDriverInvited.
        execute(MineApi.getInstance().deleteDriver(driverId), new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                onUnbound(result);
            }

            public void onUnbound(String result) {
                view.onDriverInvited(position);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
