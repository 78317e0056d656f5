package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderListContract {

    /**
     * T is the payload type passed to showData. showErrorCode and the loading pair report request
     * state.
     */
    interface OrderListView<T> extends BaseView {

        void showData(T t);

        void showErrorCode(int errorCode);

        void showLoading();

        void hideLoading();

    }

    /**
     * The presenter binds to the raw OrderListView, so T is unchecked here.
     */
    abstract class OrderListPresenter extends BasePresenter<OrderListView> {
        public OrderListPresenter(OrderListView view) {
            super(view);
        }

        public abstract void loadOrderList(int type, String orderCode);

        /**
         * curPage selects which page of orders to load for orderCode.
         */
        public abstract void loadOrderPage(String orderCode, int curPage);

        public abstract void loadOrderCount(String orderCode);

        public abstract void queryOrders(String keyword, String biddingId, String carNo, String orderCode);

        public abstract void deleteOrder(String reserveId);

    }

}
