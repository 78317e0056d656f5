/*
 * Fetches one order's detail by its id through OrderRepository and hands the model to the view
 * unchanged, or shows the error message if the request fails.
 */
package com.meltenex.ordersmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.ordersmodule.api.OrderRepository;
import com.meltenex.ordersmodule.contract.OrderDetailContract;
import com.meltenex.ordersmodule.model.OrderDetailModel;

/**
 * 订单详情
 */
public class OrderDetailPresenter extends OrderDetailContract.OrderDetailPresenter {
    private static final String TAG = "OrderDetailPresenter";

    public OrderDetailPresenter(OrderDetailContract.OrderDetailView view) {
        super(view);
    }

    @Override
    public void loadOrderDetail(String orderId) {
        // The observer only relays the result; any loading or retry behaviour comes from the
        // inherited execute and CommonObserver.
        execute(OrderRepository.getInstance().getOrderDetail(orderId), new CommonObserver<OrderDetailModel>(view.getContext()) {
            @Override
            public void onNext(OrderDetailModel orderDetailModel) {
                showOrderDetail(orderDetailModel);

            }

            public void showOrderDetail(OrderDetailModel orderDetailModel) {
                view.showOrderDetail(orderDetailModel);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                // Errors of every code reach the view as a message only; nothing else in the view
                // is reset.
                view.showMessage(responseThrowable.message);
            }
        });
    }

}
