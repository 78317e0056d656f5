/*
 * Pairs the order detail screen with a presenter that, constructed around its view, must load one
 * order's detail by its reserve id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderDetailContract {

    interface OrderDetailView extends BaseView {

    }

    abstract class OrderDetailPresenter extends BasePresenter<OrderDetailView> {
        public OrderDetailPresenter(OrderDetailView view) {
            super(view);
        }

        public abstract void loadOrderDetail(String reserveId);

    }

}
