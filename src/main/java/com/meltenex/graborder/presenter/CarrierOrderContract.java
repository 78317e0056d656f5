/*
 * Pairs the carrier order screen with its presenter, which is bound to its view at construction
 * and must load the carrier orders of one renter id.
 */
package com.meltenex.graborder.presenter;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface CarrierOrderContract {

    interface CarrierOrderView extends BaseView {

    }

    abstract class CarrierOrderPresenter extends BasePresenter<CarrierOrderView> {
        public CarrierOrderPresenter(CarrierOrderView view) {
            super(view);
        }

        public abstract void loadCarrierOrders(String renterId);

    }

}
