/*
 * Carries one carrier order's data as text fields: loading and unloading places and times, goods,
 * weight, pricing, vehicle and carrier details, and a status code. Nearly every member is a plain
 * getter and setter pair over a String field. The exception is the status code: getStatusName and
 * getOperateName each parse status as an integer and switch on it to build a display string, which
 * they write back into their own field before returning it. So status must hold decimal digits
 * before either of those getters is read.
 */
package com.meltenex.ordersmodule.model;

public class OrderModel {

    private String loadingProvinceName;
    private String loadingCityName;
    private String loadingAreaName;
    private String arriveTime;
    private String loadingDetailedAddress;
    private String unloadingProvinceName;
    private String unloadingCityName;
    private String unloadingAreaName;
    private String unloadingTime;
    private String unloadingDetailedAddress;
    private String goodsName;
    private String loadingWeight;
    private String ifFollowVehicles;
    private String priceType;
    private String remark;
    private String id;
    private String userAccount;
    private String vehicleNumber;
    private String trailerNumber;
    private String carrierUserName;
    private String carrierCompanyName;
    private String carrierOrderCode;
    /**
     * Holds the status code as decimal text; getStatusName and getOperateName both parse it, so a
     * null or non-numeric value makes either getter throw NumberFormatException.
     */
    private String status;
    /**
     * Works as an output slot more than stored state: getStatusName overwrites it on every call,
     * so a value put in through setStatusName is never what that getter returns.
     */
    private String statusName;
    /**
     * Overwritten by getOperateName on every call in the same way, so setOperateName has no effect
     * on what that getter returns.
     */
    private String operateName;
    private String unitPrice;
    private String isSamePerson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCarrierOrderCode() {
        return carrierOrderCode;
    }

    public void setCarrierOrderCode(String carrierOrderCode) {
        this.carrierOrderCode = carrierOrderCode;
    }

    public String getLoadingProvinceName() {
        return loadingProvinceName;
    }

    public void setLoadingProvinceName(String loadingProvinceName) {
        this.loadingProvinceName = loadingProvinceName;
    }

    public String getLoadingCityName() {
        return loadingCityName;
    }

    public void setLoadingCityName(String loadingCityName) {
        this.loadingCityName = loadingCityName;
    }

    public String getLoadingAreaName() {
        return loadingAreaName;
    }

    public void setLoadingAreaName(String loadingAreaName) {
        this.loadingAreaName = loadingAreaName;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getLoadingDetailedAddress() {
        return loadingDetailedAddress;
    }

    public void setLoadingDetailedAddress(String loadingDetailedAddress) {
        this.loadingDetailedAddress = loadingDetailedAddress;
    }

    public String getUnloadingProvinceName() {
        return unloadingProvinceName;
    }

    public void setUnloadingProvinceName(String unloadingProvinceName) {
        this.unloadingProvinceName = unloadingProvinceName;
    }

    public String getUnloadingCityName() {
        return unloadingCityName;
    }

    public void setUnloadingCityName(String unloadingCityName) {
        this.unloadingCityName = unloadingCityName;
    }

    public String getUnloadingAreaName() {
        return unloadingAreaName;
    }

    public void setUnloadingAreaName(String unloadingAreaName) {
        this.unloadingAreaName = unloadingAreaName;
    }

    public String getUnloadingTime() {
        return unloadingTime;
    }

    public void setUnloadingTime(String unloadingTime) {
        this.unloadingTime = unloadingTime;
    }

    public String getUnloadingDetailedAddress() {
        return unloadingDetailedAddress;
    }

    public void setUnloadingDetailedAddress(String unloadingDetailedAddress) {
        this.unloadingDetailedAddress = unloadingDetailedAddress;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getLoadingWeight() {
        return loadingWeight;
    }

    public void setLoadingWeight(String loadingWeight) {
        this.loadingWeight = loadingWeight;
    }

    public String getIfFollowVehicles() {
        return ifFollowVehicles;
    }

    public void setIfFollowVehicles(String ifFollowVehicles) {
        this.ifFollowVehicles = ifFollowVehicles;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getTrailerNumber() {
        return trailerNumber;
    }

    public void setTrailerNumber(String trailerNumber) {
        this.trailerNumber = trailerNumber;
    }

    public String getCarrierUserName() {
        return carrierUserName;
    }

    public void setCarrierUserName(String carrierUserName) {
        this.carrierUserName = carrierUserName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changing the status changes what both derived getters return on their next call, since each
     * recomputes its result from this field.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    // Maps the numeric carrier order status to its display text
    public String getStatusName() {
        // Parsing runs again on each call; text such as " 1050" with a space or "1050.0" is not
        // accepted and throws before the switch runs.
        int statusInt = Integer.valueOf(status);
        switch (statusInt) {
            // Code 0 maps to the terminated text; it has no next action, so getOperateName gives
            // an empty string for it.
            case 0:
                statusName = "已终止";
                break;
            // Codes 1050 and 1100 produce the same status text, and 1130 and 1150 share another;
            // only getOperateName tells the pairs apart, e.g. 1050 gives the
            // arrive-at-loading-place label and 1100 the loading label.
            case 1050:
                statusName = "待装货";
                break;
            case 1100:
                statusName = "待装货";
                break;
            case 1130:
                statusName = "待卸货";
                break;
            case 1150:
                statusName = "待卸货";
                break;
            // Codes 1200, 1250 and 1400 have status text but no operate label, so for them
            // getOperateName returns an empty string.
            case 1200:
                statusName = "待确认签收";
                break;
            case 1250:
                statusName = "已签收";
                break;
            case 1400:
                statusName = "异议中";
                break;
            // Any other parsed number, such as 1300 or a negative value, yields an empty string
            // rather than an error.
            default:
                statusName = "";
        }
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    // Maps the numeric carrier order status to the label of the next action
    public String getOperateName() {
        int statusInt = Integer.valueOf(status);
        // Only 1050, 1100, 1130 and 1150 carry an action label; every other code, including 0,
        // 1200, 1250 and 1400 that do have status text, falls to the empty default.
        switch (statusInt) {
            case 1050:
                operateName = "到达装货地";
                break;
            case 1100:
                operateName = "装货";
                break;
            case 1130:
                operateName = "到达卸货地";
                break;
            case 1150:
                operateName = "卸货";
                break;
            default:
                operateName = "";
        }
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    public String getCarrierCompanyName() {
        return carrierCompanyName;
    }

    public void setCarrierCompanyName(String carrierCompanyName) {
        this.carrierCompanyName = carrierCompanyName;
    }

    public String getIsSamePerson() {
        return isSamePerson;
    }

    public void setIsSamePerson(String isSamePerson) {
        this.isSamePerson = isSamePerson;
    }
}
