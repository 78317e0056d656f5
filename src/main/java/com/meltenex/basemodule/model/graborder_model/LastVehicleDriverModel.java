package com.meltenex.basemodule.model.graborder_model;

/**
 * The vehicle used in the carrier's last dispatch; the dispatch screen moves it to the top.
 */
public class LastVehicleDriverModel {
    private String vehicleId;

    public String getVehicleId() {
        return vehicleId;
    }
}
