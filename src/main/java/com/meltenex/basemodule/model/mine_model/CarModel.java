package com.meltenex.basemodule.model.mine_model;

/**
 * A row of the vehicle list. auditStatus "0" in review, "1" passed, "2" rejected; ifAllowDelete
 * "1" allows deleting. openList is screen state of the dispatch list (expanded row), not server data.
 */
public class CarModel {
    private String vehicleId;
    private String vehicleNumber;
    private String trailerNumber;
    private String loadingTonnage;
    private String auditStatus;
    private String ifAllowDelete;
    private transient boolean openList;

    public CarModel() {
    }

    /**
     * Row for a vehicle just added on the add-car screen.
     */
    public CarModel(CarInfoModel info) {
        vehicleId = info.getVehicleId();
        vehicleNumber = info.getVehicleNumber();
        trailerNumber = info.getTrailerNumber();
        loadingTonnage = info.getLoadingTonnage();
        auditStatus = info.getAuditStatus();
    }

    /**
     * "已认证", "待认证" or "已驳回"; the list screen compares these exact texts.
     */
    public String getAuditText() {
        return auditText(auditStatus);
    }

    /** The audit status as the car and people lists show it (DriverModel too). */
    static String auditText(String auditStatus) {
        if ("1".equals(auditStatus)) {
            return "已认证";
        } else if ("0".equals(auditStatus)) {
            return "待认证";
        } else if ("2".equals(auditStatus)) {
            return "已驳回";
        }
        return "";
    }

    public boolean isAllowDelete() {
        return "1".equals(ifAllowDelete);
    }

    public boolean isOpenList() {
        return openList;
    }

    public void setOpenList(boolean openList) {
        this.openList = openList;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getTrailerNumber() {
        return trailerNumber;
    }

    public String getLoadingTonnage() {
        return loadingTonnage;
    }

    public String getAuditStatus() {
        return auditStatus;
    }
}
