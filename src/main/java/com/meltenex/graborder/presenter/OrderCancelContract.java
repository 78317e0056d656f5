/*
 * Declares the view and presenter for the order cancel screen; the presenter, tied to its view at
 * construction, must load order counts and load quotes by tab type, while the view adds nothing to
 * BaseView.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderCancelContract {

    interface OrderCancelView extends BaseView {

    }

    abstract class OrderCancelPresenter extends BasePresenter<OrderCancelView> {
        public OrderCancelPresenter(OrderCancelView view) {
            super(view);
        }

        public abstract void loadOrderCount();

        /**
         * Asks for the quotes of one tab type (an OrderStateType code).
         */
        public abstract void loadQuoteByType(String type);

    }

}
