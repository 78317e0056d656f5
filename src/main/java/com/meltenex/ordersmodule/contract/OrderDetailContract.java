package com.meltenex.ordersmodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.ordersmodule.model.OrderDetailModel;

/**
 * Pairs an order detail view with its presenter. The presenter loads one order by its carrier
 * order id, and the view gets the result through showOrderDetail.
 */
public interface OrderDetailContract {

    interface OrderDetailView extends BaseView{

        void showOrderDetail(OrderDetailModel orderDetailModel);
    }

    abstract class OrderDetailPresenter extends BasePresenter<OrderDetailView>{

        public OrderDetailPresenter(OrderDetailView view) {
            super(view);
        }

        public abstract void loadOrderDetail(String mCarrierOrderId);
    }
}
