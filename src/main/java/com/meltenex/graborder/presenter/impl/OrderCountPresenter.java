/*
 * Keeps the order-type counts current. loadOrderCount fetches the counts and delivers them to a
 * second view. loadQuoteByType sends a per-type request and, on success, calls loadOrderCount
 * again, so the counts refresh after each successful quote-by-type call. Neither request reports
 * failures.
 */
package com.meltenex.graborder.presenter.impl;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.graborder_model.GraborderOrderCountModel;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.presenter.OrderCancelContract;

public class OrderCountPresenter
        extends OrderCancelContract.OrderCancelPresenter {
    /**
     * Receives the counts in place of the contract view. It may be null, in which case the counts
     * are fetched but not shown.
     */
    private OrderCountView orderCountView;

    public OrderCountPresenter(OrderCancelContract.OrderCancelView orderCancelView, OrderCountView orderCountView) {
        super(orderCancelView);
        this.orderCountView = orderCountView;
    }

    @Override
    public void loadOrderCount() {
        // Fetches the order counts under the cache key
        // "orderTypeCountKey", the same key handed to execute.
        execute(GrabOrderApi.getInstance().getOrderCount(), new CommonObserver("orderTypeCountKey", this.view.getContext(), false) {

            @Override
            public void onNext(Object result) {
                handleOrderCount((GraborderOrderCountModel) result);
            }

            public void handleOrderCount(GraborderOrderCountModel model) {
                if (orderCountView != null) {
                    orderCountView.showOrderCount(model);
                }
            }

            // Errors are dropped here without any message.
            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {

            }

        }, "orderTypeCountKey", true);
    }

    @Override
    public void loadQuoteByType(String type) {
        execute(GrabOrderApi.getInstance().getQuoteByType(type), new CommonObserver(this.view.getContext(), false) {

            @Override
            public void onNext(Object result) {
                handleQuoteByType((String) result);
            }

            // The returned string is not used; success only starts a fresh count load, so a
            // failure leaves the counts unrefreshed.
            public void handleQuoteByType(String result) {
                loadOrderCount();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {

            }

        });
    }

    /**
     * Implemented by whatever shows the counts, and passed to the constructor separately from the
     * contract view.
     */
    public interface OrderCountView {
        void showOrderCount(GraborderOrderCountModel model);
    }

}
