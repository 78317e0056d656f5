/*
 * Pairs the remark screen with a presenter, bound to its view at construction, that must save a
 * remark for the order named by its reserve id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface OrderRemarkContract {

    interface OrderRemarkView extends BaseView {

    }

    abstract class OrderRemarkPresenter extends BasePresenter<OrderRemarkView> {

        public OrderRemarkPresenter(OrderRemarkView view) {
            super(view);
        }

        public abstract void saveRemark(String reserveId, String remark);

    }

}
