package com.meltenex.graborder.presenter.impl;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderModel;
import com.meltenex.graborder.R;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.presenter.OrderListContract;
import com.meltenex.graborder.util.UiHelper;

/**
 * Presenter for the bidding order list; every entry point returns early when the view is gone.
 */
public class BiddingPresenter extends OrderListContract.OrderListPresenter {

    public BiddingPresenter(OrderListContract.OrderListView paramOrderListView) {
        super(paramOrderListView);
    }

    /**
     * Arguments are type, page, page size and cache key; only the first three reach the server.
     */
    @Override
    public void queryOrders(String paramString1, String paramString2, String paramString3, String paramString4) {
        if (this.view == null) {
            return;
        }
        // the cache key is only used for the first page
        execute(GrabOrderApi.getInstance().getBiddingOrderList(paramString1, paramString2, paramString3)
                , new CommonObserver("1".equals(paramString2) ? paramString4 : null
                        , BiddingPresenter.this.view.getContext()
                        , false) {

                    @Override
                    public void onNext(Object result) {
                        // The cast assumes the list call always emits a BiddingOrderModel.
                        BiddingOrderModel biddingOrderModel = (BiddingOrderModel) result;
                        handleBiddingOrders(biddingOrderModel);
                    }

                    public void handleBiddingOrders(BiddingOrderModel model) {
                        // The view can detach while the request is in flight, so it is checked
                        // again here.
                        if (BiddingPresenter.this.view != null) {
                            ((OrderListContract.OrderListView) BiddingPresenter.this.view).showData(model);
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable paramAnonymousResponseThrowable) {
                        if (BiddingPresenter.this.view != null) {
                            // Loading is hidden only on failure; on success it is left to
                            // showData.
                            BiddingPresenter.this.view.hideLoading();
                            BiddingPresenter.this.view.showMessage(paramAnonymousResponseThrowable.message);
                        }
                    }

                }
                , paramString4
                , "1".equals(paramString2));
    }

    @Override
    public void loadOrderCount(String paramString1) {
        if (this.view == null) {
            return;
        }
        // Despite the name, this requests the bidding fee; success only calls showLoading and does
        // not show the returned string.
        execute(GrabOrderApi.getInstance().getBiddingFee(paramString1)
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
    public void loadOrderList(int paramInt, String paramString) {
        if (this.view == null) {
            return;
        }
        // Asks for the bidding result; on success the int argument goes to showErrorCode before
        // the quoted-success message.
        execute(GrabOrderApi.getInstance().getBiddingResult(paramString)
                , new CommonObserver(BiddingPresenter.this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        String str = (String) result;
                        handleResult(str);
                    }

                    public void handleResult(String result) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showErrorCode(paramInt);
                            BiddingPresenter.this.view.showMessage(BiddingPresenter.this.view.getContext().getString(R.string.tv_quoted_success_str));
                        }
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable paramAnonymousResponseThrowable) {
                        if (BiddingPresenter.this.view != null) {
                            BiddingPresenter.this.view.showMessage(paramAnonymousResponseThrowable.message);
                        }
                    }

                });
    }

    @Override
    public void deleteOrder(String paramString) {
        if (this.view == null) {
            return;
        }
        // Cancels the bid; on success the view shows loading and a toast with the quoted_status
        // text.
        execute(GrabOrderApi.getInstance().cancelBidding(paramString)
                , new CommonObserver(BiddingPresenter.this.view.getContext()) {

                    @Override
                    public void onNext(Object result) {
                        String str = (String) result;
                        handleResult(str);
                    }

                    public void handleResult(String result) {
                        if (BiddingPresenter.this.view != null) {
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

    @Override
    public void loadOrderPage(String paramString, int paramInt) {
        // Fixed page size 15, cache key per type: type "A", page 2 gives queryOrders("A", "2",
        // "15", "grabOrderInfoKeyA").
        queryOrders(paramString, "" + paramInt, "15", "grabOrderInfoKey" + paramString);
    }
}
