/*
 * Runs an order search for one page and shows the result in the view, caching only the first page
 * under a key built from the query's filters. The page number travels in the request as a string,
 * and it decides both whether the cache key is used and which page number the view is told it
 * received.
 */
package com.meltenex.ordersmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.ordersmodule.api.OrderRepository;
import com.meltenex.ordersmodule.contract.OrderListContract;
import com.meltenex.ordersmodule.model.OrderListModel;
import com.meltenex.ordersmodule.model.OrderQueryRequest;

import io.reactivex.Observable;

public class OrderListPresenter extends OrderListContract.OrderListPresenter {
    public OrderListPresenter(OrderListContract.OrderListView view) {
        super(view);
    }

    @Override
    public void queryOrders(OrderQueryRequest request) {
        // One cache key per carrier order status and query, so each status list and each search keeps
        // its own cached first page.
        String cacheKey = "order_list" + request.getCarrierOrderStatus() + request.getKeyWord() + request.getStartTime()
                + request.getEndTime() + request.getCarrierUserId();
        Observable<HttpResult<OrderListModel>> observable = OrderRepository.getInstance().searchOrders(request);
        // The observer gets the cache key only when the page is "1"; for page "2" or any later
        // page it gets null instead.
        CommonObserver<OrderListModel> observer = new CommonObserver<OrderListModel>("1".equals(request.getPage()) ? cacheKey : null, view.getContext(), false) {
            @Override
            public void onNext(OrderListModel orderListModel) {
                showOrderList(orderListModel);
            }

            public void showOrderList(OrderListModel orderListModel) {
                view.showLoading();
                // getPage must parse as an integer, or parseInt throws NumberFormatException here;
                // for example, page "1" reaches the view as 1.
                view.showOrderList(Integer.parseInt(request.getPage()),orderListModel);

            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showLoading();
                view.showMessage(responseThrowable.message);
            }
        };
        // The same key and first-page flag go to execute as to the observer, so both sides agree
        // on whether this call uses the cache.
        execute(observable, observer, cacheKey, "1".equals(request.getPage()));
    }
}
