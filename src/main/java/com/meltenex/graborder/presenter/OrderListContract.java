/*
 * Declares the order list screen and its presenter: the view receives data of any type, error
 * codes and loading show and hide calls, and the presenter loads and queries pages of orders and
 * acts on single bids by bidding id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderListContract {

    interface OrderListView<T> extends BaseView {

        void showData(T t);

        void showErrorCode(int errorCode);

        void showLoading();

        void hideLoading();

    }

    /**
     * The presenter binds to the raw OrderListView type, so the compiler does not check the type
     * of what reaches showData.
     */
    abstract class OrderListPresenter extends BasePresenter<OrderListView> {
        public OrderListPresenter(OrderListView view) {
            super(view);
        }

        public abstract void confirmQuote(int position, String biddingId);

        /**
         * page selects which page of orders of this type to load.
         */
        public abstract void loadOrderPage(String type, int page);

        public abstract void ignoreOrder(String biddingId);

        public abstract void queryOrders(String type, String page, String pageSize, String cacheKey);

        public abstract void withdrawQuote(String biddingId);

    }

}
