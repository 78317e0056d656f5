/*
 * Submits a vehicle dispatch for one bidding id. On success it notifies the orders module, shows a
 * fixed success message, goes to the home screen and closes the current screen; a failure only
 * shows the error message.
 */
package com.meltenex.graborder.presenter.impl;

import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.graborder_model.CompleteDispatchRequest;
import com.meltenex.graborder.api.GrabOrderApi;
import com.meltenex.graborder.presenter.CompleteDispatchContract;
import com.meltenex.routermodule.ModuleCall;
import com.meltenex.routermodule.ReflectUtils;

import java.util.List;

public class DispatchPresenter
        extends CompleteDispatchContract.CompleteDispatchPresenter {
    public DispatchPresenter(CompleteDispatchContract.CompleteDispatchView completeDispatchView) {
        super(completeDispatchView);
    }

    @Override
    public void completeDispatch(String biddingId, List<CompleteDispatchRequest> requestList) {
        // Unlike the list presenter, this code checks view for null neither before the request nor
        // in the callbacks, so it must only be called while the view is attached.
        execute(GrabOrderApi.getInstance().submitDispatch(biddingId, requestList), new CommonObserver(this.view.getContext()) {

            @Override
            public void onNext(Object result) {
                handleDispatchSuccess((String) result);
            }

            public void handleDispatchSuccess(String result) {
                // The orders module is reached by class name through ReflectUtils; when that
                // lookup returns null the event is skipped and the remaining steps still run.
                ModuleCall dispatchCall = (ModuleCall) ReflectUtils.getModuleCall("com.meltenex.ordersmodule.OrdersCallImpl");
                if (dispatchCall != null) {
                    dispatchCall.sendEvent(new TagHolder<String>(""));
                }
                view.showMessage("车辆调度成功，运单请至订单页面查看");
                ReflectUtils.navigationToHome(view.getContext(), 0);
                // getContext is used as an activity here: the screen is finished after navigation
                // to home has been started.
                view.getContext().finish();
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
                view.showMessage(responseThrowable.message);
            }
        });
    }

}
