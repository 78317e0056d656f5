/*
 * Loads one page of the carrier list and hands it to the view together with the requested page
 * number. The refresh indicator is stopped on success and on failure alike before anything else
 * reaches the view.
 */
package com.meltenex.minemodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.CarrierListModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.CarrierListContract.BaseCarrierListPresenter;
import com.meltenex.minemodule.contract.CarrierListContract.CarrierListView;

public class CarrierListPresenter extends BaseCarrierListPresenter {

    private static final String TAG = CarrierListPresenter.class.getName();

    public CarrierListPresenter(CarrierListView view) {
        super(view);
    }

    @Override
    public void loadCarrierList(final int page) {
        // The page number is sent as a string. The page is captured so onCarriersLoaded receives
        // the page that was asked for.
        execute(MineApi.getInstance().getCarrierList(page + ""),new CommonObserver<CarrierListModel>(view.getContext(), false) {
            @Override
            public void onNext(CarrierListModel model) {
                showCarrierList(model);
            }

            public void showCarrierList(CarrierListModel model) {
                // On both paths the refresh indicator is hidden first, then the result or the
                // error message is passed on.
                view.hideRefreshing();
                view.onCarriersLoaded(page, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.hideRefreshing();
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
