/*
 * Wires the car list screen to its presenter base. Paged loads and plate searches feed
 * showCarList, removals report a row position back, and opening the editor needs only the car id.
 * A search that finds nothing can show a dedicated image tip.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.CarListModel;

/**
 * The car list: pages, search by plate, delete, edit.
 */
public interface CarManageContract {

    interface CarListView extends BaseView {
        /**
         * pageNum lets the view decide whether to replace the list or append to it.
         */
        void showCarList(int pageNum, CarListModel carList);

        void hideRefresh();

        void onCarRemoved(int position);

        void showNoSearchDataImgTip();
    }

    abstract class BaseCarListPresenter extends BasePresenter<CarListView> {
        public BaseCarListPresenter(CarListView view) {
            super(view);
        }

        public abstract void loadCarList(int page);

        public abstract void searchCars(String carNumber);

        /**
         * The position is passed through so onCarRemoved can drop the exact row once the server
         * confirms the removal.
         */
        public abstract void removeCars(int position, String carId);

        public abstract void openCarEditor(String carId);
    }
}
