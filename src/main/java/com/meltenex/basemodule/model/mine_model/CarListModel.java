package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * One page of the carrier's vehicles; total is a numeric string.
 */
public class CarListModel {
    private String total;
    private List<CarModel> vehicleDtoList;

    public String getTotal() {
        return total;
    }

    public List<CarModel> getVehicleDtoList() {
        return vehicleDtoList;
    }
}
