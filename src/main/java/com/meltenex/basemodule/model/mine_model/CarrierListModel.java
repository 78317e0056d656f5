package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * One page of the carriers a driver works for; total is a numeric string.
 */
public class CarrierListModel {
    private String total;
    private List<CarrierInfoBean> carrierInfoList;

    public String getTotal() {
        return total;
    }

    public List<CarrierInfoBean> getCarrierInfoList() {
        return carrierInfoList;
    }
}
