/*
 * Backs the order detail screen: it loads a bidding or enquiry detail and submits, confirms or
 * withdraws a quote, each as one GrabOrderApi request through execute with an anonymous
 * CommonObserver. Detail models and quote outcomes go to a second view, OrderDetailView, which is
 * null-checked, while the contract view only supplies the context. Every failure is shown as a
 * toast through UiHelper. Only the bidding detail load passes a cache key to execute and is tied
 * to the lifecycle subject.
 */
package com.meltenex.graborder.presenter.impl;

import com.meltenex.basemodule.base.ActivityLifeCycleEvent;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderDetModel;
import com.meltenex.graborder.R;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.presenter.OrderOperateContract;
import com.meltenex.graborder.util.UiHelper;

public class OrderDetailPresenter extends OrderOperateContract.OrderOperatePresenter {
    /**
     * Receives detail models and quote results. When it is null, requests still run and toasts
     * still show, but nothing is passed on.
     */
    private OrderDetailView orderView;

    public OrderDetailPresenter(OrderOperateContract.OrderOperateView orderOperateView, OrderDetailView orderDetailView) {
        super(orderOperateView);
        this.orderView = orderDetailView;
    }

    @Override
    public void loadBiddingDetail(String orderId) {
        // Loads the bidding order detail, cached under "rersverOrderInfoKey" and its own order's id. The request is tied to
        // lifecycleSubject with the DESTROY event, the only call here bound to the screen
        // lifecycle.
        execute(GrabOrderApi.getInstance().getBiddingOrderDetail(orderId)
                , new CommonObserver("rersverOrderInfoKey" + orderId, this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        handleOrderDetail((BiddingOrderDetModel) result);
                    }

                    public void handleOrderDetail(BiddingOrderDetModel model) {
                        if (orderView != null) {
                            orderView.showOrderDetail(model);
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        // Unlike the success path, the failure path uses view directly, with no
                        // null check.
                        UiHelper.showToast(view.getContext(), responseThrowable.message);
                    }

                }
                , "rersverOrderInfoKey" + orderId
                , ActivityLifeCycleEvent.DESTROY
                , lifecycleSubject
                , true);
    }

    /**
     * Same handling as the bidding detail, but without a cache key or lifecycle binding; the
     * result goes to the same showOrderDetail.
     */
    @Override
    public void loadEnquiryDetail(String orderId) {
        execute(GrabOrderApi.getInstance().getEnquiryDetail(orderId)
                , new CommonObserver(this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        handleOrderDetail((BiddingOrderDetModel) result);
                    }

                    public void handleOrderDetail(BiddingOrderDetModel model) {
                        if (orderView != null) {
                            orderView.showOrderDetail(model);
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        UiHelper.showToast(view.getContext(), responseThrowable.message);
                    }

                });
    }

    @Override
    public void submitQuote(String biddingId, String quotedPriceType, String quotedPrice, String planUploadingTime) {
        // The catch only covers exceptions thrown while the request is built and passed to
        // execute; failures reported to the observer go to onError instead. The observer gets the
        // cache key "quotedOrderKey", but execute is called without one.
        try {
            execute(GrabOrderApi.getInstance().submitQuote(biddingId, quotedPriceType, quotedPrice, planUploadingTime)
                    , new CommonObserver("quotedOrderKey", this.view.getContext()) {

                        @Override
                        public void onNext(Object result) {
                            handleResult((String) result);
                        }

                        public void handleResult(String result) {
                            if (orderView != null) {
                                orderView.onQuoteSubmitted();
                            }
                        }

                        @Override
                        public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                            UiHelper.showToast(view.getContext(), responseThrowable.message);
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void confirmQuote(String orderId) {
        // Confirms through getBiddingResult with the order id, the same request
        // BiddingPresenter.confirmQuote sends with a bidding id.
        execute(GrabOrderApi.getInstance().getBiddingResult(orderId)
                , new CommonObserver(this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        handleResult((String) result);
                    }

                    // Confirm and withdraw both notify orderView first and then toast a fixed
                    // resource string; the toast is shown even when orderView is null.
                    public void handleResult(String result) {
                        if (orderView != null) {
                            orderView.onQuoteConfirmed();
                        }
                        UiHelper.showToast(view.getContext(), view.getContext().getString(R.string.tv_quoted_success_str));
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        UiHelper.showToast(view.getContext(), responseThrowable.message);
                    }

                });
    }

    @Override
    public void withdrawQuote(String orderId) {
        // Cancels the bid, notifies onQuoteWithdrawn, then toasts quoted_status.
        execute(GrabOrderApi.getInstance().cancelBidding(orderId)
                , new CommonObserver(this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        handleResult((String) result);
                    }

                    public void handleResult(String result) {
                        if (orderView != null) {
                            orderView.onQuoteWithdrawn();
                        }
                        UiHelper.showToast(view.getContext(), view.getContext().getString(R.string.quoted_status));
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        UiHelper.showToast(view.getContext(), responseThrowable.message);
                    }

                });
    }

    /**
     * Each callback matches presenter methods: showOrderDetail serves both detail loads,
     * onQuoteSubmitted serves submitQuote, onQuoteConfirmed serves confirmQuote and
     * onQuoteWithdrawn serves withdrawQuote. None of them receives the server's string.
     */
    public interface OrderDetailView {
        void onQuoteSubmitted();

        void showOrderDetail(BiddingOrderDetModel model);

        void onQuoteConfirmed();

        void onQuoteWithdrawn();
    }

}
