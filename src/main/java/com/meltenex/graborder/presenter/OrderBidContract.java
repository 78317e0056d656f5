/*
 * Pairs a bid screen with a presenter that, built around its view, must submit a price for one
 * reserved order, both passed as strings.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderBidContract {

    interface OrderBidView extends BaseView {

    }

    abstract class OrderBidPresenter extends BasePresenter<OrderBidView> {

        public OrderBidPresenter(OrderBidView view) {
            super(view);
        }

        public abstract void bidOrder(String reservedId, String price);
    }

}
