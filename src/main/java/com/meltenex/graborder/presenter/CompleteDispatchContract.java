/*
 * Declares the view and presenter for completing a dispatch: the view adds nothing to BaseView,
 * and the presenter, bound to its view through the BasePresenter constructor, must send a list of
 * dispatch requests for one bidding id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.graborder_model.CompleteDispatchRequest;

import java.util.List;

public interface CompleteDispatchContract {

    interface CompleteDispatchView extends BaseView {

    }

    abstract class CompleteDispatchPresenter extends BasePresenter<CompleteDispatchView> {

        public CompleteDispatchPresenter(CompleteDispatchView view) {
            super(view);
        }

        /**
         * requestList carries one CompleteDispatchRequest per entry, all sent under the single
         * biddingId.
         */
        public abstract void completeDispatch(String biddingId, List<CompleteDispatchRequest> requestList);

    }

}
