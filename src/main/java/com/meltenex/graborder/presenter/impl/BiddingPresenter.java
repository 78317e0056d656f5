/*
 * Drives the bidding order list screen. Each method checks that the view is still attached, starts
 * one GrabOrderApi request through the inherited execute, and passes the result to an anonymous
 * CommonObserver that updates the view. Listing goes through loadOrderPage into queryOrders, which
 * caches only the first page. Ignoring, confirming and withdrawing a quote each send one request
 * keyed by a bidding id. Every callback reads the outer view again and skips its UI work when the
 * view is null, so a response that arrives after the view is cleared changes nothing.
 */
package com.meltenex.graborder.presenter.impl;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderModel;
import com.meltenex.graborder.R;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.presenter.OrderListContract;
import com.meltenex.graborder.util.UiHelper;

public class BiddingPresenter extends OrderListContract.OrderListPresenter {

    public BiddingPresenter(OrderListContract.OrderListView orderListView) {
        super(orderListView);
    }

    /**
     * Only page "1" passes its cache key to the observer and true as the last execute argument;
     * later pages pass null and false, though execute still receives cacheKey. For example, page
     * "2" gives new CommonObserver(null, context, false) and a final argument of false.
     */
    @Override
    public void queryOrders(String type, String page, String pageSize, String cacheKey) {
        // When the view is cleared, no request is started. The callbacks below repeat the check
        // because they run later, when the response arrives.
        if (this.view == null) {
            return;
        }
        // the cache key is only used for the first page
        execute(GrabOrderApi.getInstance().getBiddingOrderList(type, page, pageSize)
                , new CommonObserver("1".equals(page) ? cacheKey : null
                        , BiddingPresenter.this.view.getContext()
                        , false) {

                    @Override
                    public void onNext(Object result) {
                        BiddingOrderModel biddingOrderModel = (BiddingOrderModel) result;
                        handleBiddingOrders(biddingOrderModel);
                    }

                    public void handleBiddingOrders(BiddingOrderModel model) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showData(model);
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        // Failure hides the loading indicator and then shows the error text;
                        // success only passes the model to showData.
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.hideLoading();
                            BiddingPresenter.this.view.showMessage(responseThrowable.message);
                        }
                    }

                }
                , cacheKey
                , "1".equals(page));
    }

    @Override
    public void ignoreOrder(String biddingId) {
        if (this.view == null) {
            return;
        }
        // The ignore request goes out as getBiddingFee; success only calls showLoading and does
        // not show the returned string.
        execute(GrabOrderApi.getInstance().getBiddingFee(biddingId)
                , new CommonObserver(BiddingPresenter.this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        String str = (String) result;
                        handleResult(str);
                    }

                    public void handleResult(String result) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showLoading();
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showMessage(responseThrowable.message);
                        }
                    }

                });
    }

    @Override
    public void confirmQuote(int position, String biddingId) {
        if (this.view == null) {
            return;
        }
        execute(GrabOrderApi.getInstance().getBiddingResult(biddingId)
                , new CommonObserver(BiddingPresenter.this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        String str = (String) result;
                        handleResult(str);
                    }

                    public void handleResult(String result) {
                        if (BiddingPresenter.this.view != null) {
                            // On success the list position is passed to showErrorCode, then the
                            // quoted-success string from resources is shown through showMessage;
                            // the returned string is not used.
                            BiddingPresenter.this.view.showErrorCode(position);
                            BiddingPresenter.this.view.showMessage(BiddingPresenter.this.view.getContext().getString(R.string.tv_quoted_success_str));
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showMessage(responseThrowable.message);
                        }
                    }

                });
    }

    @Override
    public void withdrawQuote(String biddingId) {
        if (this.view == null) {
            return;
        }
        execute(GrabOrderApi.getInstance().cancelBidding(biddingId)
                , new CommonObserver(BiddingPresenter.this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        String str = (String) result;
                        handleResult(str);
                    }

                    public void handleResult(String result) {
                        if (BiddingPresenter.this.view != null) {
                            // Withdrawal success calls showLoading and shows the quoted_status
                            // string as a toast through UiHelper instead of showMessage, unlike
                            // the other callbacks here.
                            BiddingPresenter.this.view.showLoading();
                            UiHelper.showToast(BiddingPresenter.this.view.getContext(), BiddingPresenter.this.view.getContext().getString(R.string.quoted_status));
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showMessage(responseThrowable.message);
                        }
                    }

                });
    }

    /**
     * Converts the int page to text and fixes the page size at 15 and the cache key at
     * "grabOrderInfoKey" plus type. For example, type "3" and page 1 call queryOrders("3", "1",
     * "15", "grabOrderInfoKey3"), which uses the cache.
     */
    @Override
    public void loadOrderPage(String type, int page) {
        queryOrders(type, "" + page, "15", "grabOrderInfoKey" + type);
    }
}
