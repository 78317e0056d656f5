package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * One page of the carrier's drivers and guarders; total is a numeric string.
 */
public class DriverListModel {
    private String total;
    private List<DriverModel> driverList;

    public String getTotal() {
        return total;
    }

    public List<DriverModel> getDriverList() {
        return driverList;
    }
}
