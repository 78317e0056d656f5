package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

/**
 * Declares the view and presenter for working on one bid: the presenter loads bidding or enquiry
 * detail and carries out quote actions, each keyed by a string id.
 */
public interface OrderOperateContract {

    interface OrderOperateView extends BaseView {

    }

    abstract class OrderOperatePresenter extends BasePresenter<OrderOperateView> {
        public OrderOperatePresenter(OrderOperateView view) {
            super(view);
        }

        public abstract void loadBiddingDetail(String biddingId);

        public abstract void loadEnquiryDetail(String enquiryId);

        /**
         * planUploadingTime pairs with
         * RequestKeys.PLAN_UPLOADING_TIME.
         */
        public abstract void submitQuote(String biddingId, String quotedPriceType, String quotedPrice, String planUploadingTime);

        /**
         * Withdraw and confirm take only the bidding id here, while
         * OrderListPresenter.confirmQuote also takes a list position.
         */
        public abstract void withdrawQuote(String biddingId);

        public abstract void confirmQuote(String biddingId);

    }

}
