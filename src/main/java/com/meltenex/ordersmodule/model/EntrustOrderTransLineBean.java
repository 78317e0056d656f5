/*
 * Describes the route of an order: province, city, district, detailed address and company name for
 * both the loading and unloading sides, plus expected arrival and unloading times. Every value is
 * a string, set and read unchanged through its own getter and setter, and toString lists all
 * twelve fields.
 */
package com.meltenex.ordersmodule.model;

/**
 * Unlike CarrierObjectionItemsBean, this class does not implement Parcelable, so it cannot be
 * written into a Parcel or Bundle as it stands.
 */
public class EntrustOrderTransLineBean {
    //预计到达时间
    private String arriveTime;

    //发货县／区
    private String loadingAreaName;

    //发货地市
    private String loadingCityName;

    //发货详细地址
    private String loadingDetailedAddress;

    //发货省
    private String loadingProvinceName;

    //收货县／区
    private String unloadingAreaName;

    //收货地市
    private String unloadingCityName;

    //收货详细地址
    private String unloadingDetailedAddress;

    //收货省
    private String unloadingProvinceName;
    //收货时间
    private String unloadingTime;
    //发货单位名称
    private String loadingCompanyName;
    //收货单位名称
    private String unloadingCompanyName;

    /**
     * Times are kept as text with no parsing, so their format is whatever was set.
     */
    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    /**
     * The address is split into province, city, area and detail fields. Nothing here joins them,
     * so a caller that wants one line must join them itself in its chosen order.
     */
    public String getLoadingAreaName() {
        return loadingAreaName;
    }

    public void setLoadingAreaName(String loadingAreaName) {
        this.loadingAreaName = loadingAreaName;
    }

    public String getLoadingCityName() {
        return loadingCityName;
    }

    public void setLoadingCityName(String loadingCityName) {
        this.loadingCityName = loadingCityName;
    }

    /**
     * Detailed addresses are stored whole and may be null; no trimming or length limit is applied.
     */
    public String getLoadingDetailedAddress() {
        return loadingDetailedAddress;
    }

    public void setLoadingDetailedAddress(String loadingDetailedAddress) {
        this.loadingDetailedAddress = loadingDetailedAddress;
    }

    public String getLoadingProvinceName() {
        return loadingProvinceName;
    }

    public void setLoadingProvinceName(String loadingProvinceName) {
        this.loadingProvinceName = loadingProvinceName;
    }

    public String getUnloadingAreaName() {
        return unloadingAreaName;
    }

    public void setUnloadingAreaName(String unloadingAreaName) {
        this.unloadingAreaName = unloadingAreaName;
    }

    public String getUnloadingCityName() {
        return unloadingCityName;
    }

    public void setUnloadingCityName(String unloadingCityName) {
        this.unloadingCityName = unloadingCityName;
    }

    public String getUnloadingDetailedAddress() {
        return unloadingDetailedAddress;
    }

    public void setUnloadingDetailedAddress(String unloadingDetailedAddress) {
        this.unloadingDetailedAddress = unloadingDetailedAddress;
    }

    public String getUnloadingProvinceName() {
        return unloadingProvinceName;
    }

    public void setUnloadingProvinceName(String unloadingProvinceName) {
        this.unloadingProvinceName = unloadingProvinceName;
    }

    /**
     * unloadingTime is stored apart from arriveTime, and nothing here checks any ordering between
     * the two.
     */
    public String getUnloadingTime() {
        return unloadingTime;
    }

    public void setUnloadingTime(String unloadingTime) {
        this.unloadingTime = unloadingTime;
    }

    /**
     * Company names are separate from the address parts, with one for the loading side and one for
     * the unloading side.
     */
    public String getLoadingCompanyName() {
        return loadingCompanyName;
    }

    public void setLoadingCompanyName(String loadingCompanyName) {
        this.loadingCompanyName = loadingCompanyName;
    }

    public String getUnloadingCompanyName() {
        return unloadingCompanyName;
    }

    public void setUnloadingCompanyName(String unloadingCompanyName) {
        this.unloadingCompanyName = unloadingCompanyName;
    }

    /**
     * Values are quoted, so a null field prints as 'null' inside quotes, not as an empty string.
     */
    @Override
    public String toString() {
        return "EntrustOrderTransLineBean{" +
                "arriveTime='" + arriveTime + '\'' +
                ", loadingAreaName='" + loadingAreaName + '\'' +
                ", loadingCityName='" + loadingCityName + '\'' +
                ", loadingDetailedAddress='" + loadingDetailedAddress + '\'' +
                ", loadingProvinceName='" + loadingProvinceName + '\'' +
                ", unloadingAreaName='" + unloadingAreaName + '\'' +
                ", unloadingCityName='" + unloadingCityName + '\'' +
                ", unloadingDetailedAddress='" + unloadingDetailedAddress + '\'' +
                ", unloadingProvinceName='" + unloadingProvinceName + '\'' +
                ", unloadingTime='" + unloadingTime + '\'' +
                ", loadingCompanyName='" + loadingCompanyName + '\'' +
                ", unloadingCompanyName='" + unloadingCompanyName + '\'' +
                '}';
    }
}
