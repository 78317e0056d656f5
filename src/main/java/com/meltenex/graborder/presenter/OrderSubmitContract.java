/*
 * Pairs the order submit screen with a presenter that, built around its view, must submit the
 * order named by its reserve id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderSubmitContract {

    interface OrderSubmitView extends BaseView {

    }

    abstract class OrderSubmitPresenter extends BasePresenter<OrderSubmitView> {
        public OrderSubmitPresenter(OrderSubmitView view) {
            super(view);
        }

        public abstract void submitOrder(String reserveId);
    }

}
