package com.meltenex.basemodule.model.graborder_model;

/**
 * One dispatched vehicle as sent by BiddingService.submitDispatch (flattened with JsonUtils.toMap,
 * so the field names are the request keys).
 */
public class CompleteDispatchRequest {
    private String driverId;
    private String vehicleId;
    private String transportTonnage;
    private String followVehiclesId;

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setTransportTonnage(String transportTonnage) {
        this.transportTonnage = transportTonnage;
    }

    public void setFollowVehiclesId(String followVehiclesId) {
        this.followVehiclesId = followVehiclesId;
    }
}
