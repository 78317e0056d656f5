/*
 * Declares a paged carrier list. The presenter loads a page by number, and the view gets the page
 * back with the result and stops its refresh indicator separately.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.CarrierListModel;

/**
 * A driver's related carriers, page by page.
 */
public interface CarrierListContract {

    interface CarrierListView extends BaseView {
        void hideRefreshing();

        /**
         * The page number returns with the model so the view knows whether to reset the list or
         * extend it.
         */
        void onCarriersLoaded(int page, CarrierListModel model);
    }

    abstract class BaseCarrierListPresenter extends BasePresenter<CarrierListView> {
        public BaseCarrierListPresenter(CarrierListView view) {
            super(view);
        }

        public abstract void loadCarrierList(int page);
    }
}
