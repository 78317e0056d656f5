/*
 * Pairs the order pay screen with a presenter that, built around its view, must start payment for
 * one order given its reserve id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderPayContract {

    interface OrderPayView extends BaseView {

    }

    abstract class OrderPayPresenter extends BasePresenter<OrderPayView> {
        public OrderPayPresenter(OrderPayView view) {
            super(view);
        }

        public abstract void payOrder(String reserveId);
    }

}
