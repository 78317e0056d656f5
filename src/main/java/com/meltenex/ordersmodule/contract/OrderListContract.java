package com.meltenex.ordersmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.ordersmodule.model.OrderListModel;
import com.meltenex.ordersmodule.model.OrderQueryRequest;

/**
 * Pairs the order list view with its presenter. queryOrders takes a query request object, and the
 * view is given a loading signal and the result through showOrderList, together with the page
 * number it belongs to.
 */
public interface OrderListContract {

    interface OrderListView extends BaseView{

        void showLoading();

        void showOrderList(int page,OrderListModel orderListModel);


    }

    abstract class OrderListPresenter extends BasePresenter<OrderListView>{

        public OrderListPresenter(OrderListView view) {
            super(view);
        }

        public abstract void queryOrders(OrderQueryRequest orderQueryRequest);

    }
}
