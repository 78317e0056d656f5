package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * Contract for order actions, each keyed by reserveId.
 */
public interface OrderOperateContract {

    interface OrderOperateView extends BaseView {

    }

    abstract class OrderOperatePresenter extends BasePresenter<OrderOperateView> {
        public OrderOperatePresenter(OrderOperateView view) {
            super(view);
        }

        public abstract void confirmOrder(String reserveId);

        public abstract void rejectOrder(String reserveId);

        /**
         * isStart is passed as a String. planUploadingTime pairs with
         * RequestKeys.PLAN_UPLOADING_TIME.
         */
        public abstract void operateOrder(String isStart, String reserveId, String biddingId, String planUploadingTime);

        public abstract void cancelOperation(String reserveId);

        public abstract void finishOrder(String reserveId);

    }

}
