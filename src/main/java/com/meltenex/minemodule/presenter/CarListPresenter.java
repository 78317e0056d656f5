/*
 * Drives the car list screen: paged loading, car-number search, single-car delete and opening the
 * editor with a freshly fetched car. Each call sends one MineApi request through execute, and the
 * view changes only once the reply or error arrives. List loads and searches both call hideRefresh
 * on either outcome. Both feed view.showCarList, and a search always reports page 1, the same page
 * number a fresh first load would use.
 */
package com.meltenex.minemodule.presenter;

import android.content.Intent;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.CarManageContract;
import com.meltenex.minemodule.view.AddCarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the car list screen. Every request goes through execute(), and the view is
 * updated only from the observer callbacks.
 */
public class CarListPresenter extends CarManageContract.BaseCarListPresenter {
    public CarListPresenter(CarManageContract.CarListView view) {
        super(view);
    }

    @Override
    public void loadCarList(final int page) {
        // Asks for page `page` with a fixed page size of 15, both sent as strings; page 2 goes out
        // as "2" and "15". The page is captured final so showCarList reports the page that was
        // requested, not whatever page the view is on when the reply lands.
        execute(MineApi.getInstance().getCarList(page + "", "15"),new CommonObserver<CarListModel>(view.getContext(), false) {
            @Override
            public void onNext(CarListModel model) {
               showCarList(model);
            }

            public void showCarList(CarListModel model) {
                // The refresh indicator is hidden before the list is passed on. onError also hides
                // it, so both outcomes stop it.
                view.hideRefresh();
                view.showCarList(page, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.hideRefresh();
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void searchCars(String carNumber) {
        // The car number is sent as given, with no page or size, so a search returns one result
        // set rather than a page.
        execute(MineApi.getInstance().searchCarList(carNumber),new CommonObserver<CarListModel>(view.getContext()) {
            @Override
            public void onNext(CarListModel model) {
                showSearchResult(model);
            }

            public void showSearchResult(CarListModel model) {
                view.hideRefresh();
                // Search results are always handed over as page 1, whatever page the list was
                // showing.
                view.showCarList(1, model);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                // Only this exact server message shows the empty-search image. Any other error
                // is shown as a message.
                if ("搜索内容为空".equals(responseThrowable.message)) {
                    view.showNoSearchDataImgTip();
                } else {
                    view.showMessage(responseThrowable.message);
                }
                // hideRefresh runs after the branch, so it runs for the tip case and the message
                // case alike.
                view.hideRefresh();
            }
        });
    }

    @Override
    public void removeCars(final int position, String carId) {
        // deleteCars takes a list of ids, so the single id is wrapped in a one-element list.
        List<String> cars = new ArrayList<>();
        cars.add(carId);
        execute(MineApi.getInstance().deleteCars(cars),new CommonObserver<String>(view.getContext()) {
            @Override
            public void onNext(String result) {
                onCarsRemoved(result);
            }

            public void onCarsRemoved(String result) {
                // On success the view removes the row at the position it passed in.
                view.onCarRemoved(position);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

    @Override
    public void openCarEditor(String carId) {
        execute(MineApi.getInstance().getCarInfo(carId),new CommonObserver<CarInfoModel>(view.getContext()) {
            @Override
            public void onNext(CarInfoModel model) {
                showCarEditor(model);
            }

            public void showCarEditor(CarInfoModel model) {
                // The fetched CarInfoModel travels in the intent under the literal key
                // INTENT_TO_ADD_CAR. If the request fails, no navigation happens and only the
                // message is shown.
                Intent intent = new Intent(view.getContext(), AddCarActivity.class);
                intent.putExtra("INTENT_TO_ADD_CAR", model);
                view.navigationTo(intent);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }
}
