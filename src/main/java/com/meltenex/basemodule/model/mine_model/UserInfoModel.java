/*
 * Holds the read-only data of the profile header: the name, phone, avatar, review codes and
 * totals. Parsing is the only way to fill it, since it has no setters. Every value, counts
 * included, is a string, so callers convert the counts themselves and must handle null when a key
 * is absent.
 */
package com.meltenex.basemodule.model.mine_model;

/**
 * The "mine" tab header. qualification and roadLicenseStatus are "-1" (none), "0" (in review),
 * "1" (passed) or "2" (rejected); counts are numeric strings.
 */
public class UserInfoModel {
    private String userName;
    private String mobilePhone;
    /**
     * Gson matches keys by field name, so renaming avatorsrc would stop it being filled.
     */
    private String avatorsrc;
    private String orderTotal;
    private String qualification;
    private String roadLicenseStatus;
    private String lineTotal;
    private String vehicleTotal;
    private String driverTotal;
    private String carrierOrderCount;
    private String carrierUserCount;

    public String getUserName() {
        return userName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getAvatorsrc() {
        return avatorsrc;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public String getQualification() {
        return qualification;
    }

    public String getRoadLicenseStatus() {
        return roadLicenseStatus;
    }

    public String getLineTotal() {
        return lineTotal;
    }

    public String getVehicleTotal() {
        return vehicleTotal;
    }

    public String getDriverTotal() {
        return driverTotal;
    }

    public String getCarrierOrderCount() {
        return carrierOrderCount;
    }

    public String getCarrierUserCount() {
        return carrierUserCount;
    }
}
