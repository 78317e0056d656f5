/*
 * Holds the values of one bidding order for reading only: there are no setters, so values stay as
 * they arrived. Apart from confirmPrice every field is a String, so counts, prices, flags and
 * times all come unparsed, and any absent one reads as null. The fields fall into timing, pricing,
 * the route from the loading place to the unloading place, the cargo and vehicles, and the two
 * parties with their phones.
 */
package com.meltenex.basemodule.model.graborder_model;

/**
 * Detail of one bidding order. Times are epoch seconds as strings; confirmPrice is true once the
 * carrier has confirmed its quote.
 */
public class BiddingOrderDetModel {
    /**
     * A primitive, so it reads false whenever the reply leaves it out.
     */
    private boolean confirmPrice;
    private String biddingId;
    private String status;
    private String restrictTime;
    /**
     * currentTime, biddingTime and endTime share the epoch-seconds form, so spans come from
     * subtracting parsed values: endTime "4600" minus currentTime "1000" leaves 3600 seconds, one
     * hour.
     */
    private String currentTime;
    private String biddingTime;
    private String endTime;
    /**
     * Each price has its own type string beside it, quotedPrice with quotedPriceType and
     * expectationPrice with expectationPriceType; read a price together with its type.
     */
    private String quotedPriceType;
    private String quotedPrice;
    private String expectationPrice;
    private String expectationPriceType;
    private String expectationTonnage;
    private String enturstOrderCode;
    /**
     * The loading side of the route comes as city, area and warehouse here plus
     * loadingDetailAddress below; the unloading side has the same four parts.
     */
    private String loadingCityName;
    private String loadingAreaName;
    private String loadingWareHouse;
    private String unloadingCityName;
    private String unloadingAreaName;
    private String unloadingWareHouse;
    private String loadingDetailAddress;
    private String unloadingDetailAddress;
    private String goodsName;
    /**
     * ifFollowVehicles, like ifInvoice further down, is a flag kept as raw text; compare it as a
     * string, since no boolean is parsed here.
     */
    private String ifFollowVehicles;
    private String vehiclesCount;
    private String otherFees;
    private String loadingTime;
    private String actualLoadingTime;
    private String unloadingTime;
    private String remark;
    /**
     * Receiver and consigner each come as a name with a mobile phone; transportPhone is a separate
     * number of its own.
     */
    private String receiverName;
    private String receiverMobilePhone;
    private String consignerName;
    private String consignerMobilePhone;
    private String failedReason;
    private String ifInvoice;
    private String transportPhone;

    public String getBiddingId() {
        return biddingId;
    }

    public String getStatus() {
        return status;
    }

    public String getRestrictTime() {
        return restrictTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getBiddingTime() {
        return biddingTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getQuotedPriceType() {
        return quotedPriceType;
    }

    public String getQuotedPrice() {
        return quotedPrice;
    }

    public String getExpectationPrice() {
        return expectationPrice;
    }

    public String getExpectationPriceType() {
        return expectationPriceType;
    }

    public String getExpectationTonnage() {
        return expectationTonnage;
    }

    public String getEnturstOrderCode() {
        return enturstOrderCode;
    }

    public String getLoadingCityName() {
        return loadingCityName;
    }

    public String getLoadingAreaName() {
        return loadingAreaName;
    }

    public String getLoadingWareHouse() {
        return loadingWareHouse;
    }

    public String getUnloadingCityName() {
        return unloadingCityName;
    }

    public String getUnloadingAreaName() {
        return unloadingAreaName;
    }

    public String getUnloadingWareHouse() {
        return unloadingWareHouse;
    }

    public String getLoadingDetailAddress() {
        return loadingDetailAddress;
    }

    public String getUnloadingDetailAddress() {
        return unloadingDetailAddress;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getIfFollowVehicles() {
        return ifFollowVehicles;
    }

    public String getVehiclesCount() {
        return vehiclesCount;
    }

    public String getOtherFees() {
        return otherFees;
    }

    public String getLoadingTime() {
        return loadingTime;
    }

    public String getActualLoadingTime() {
        return actualLoadingTime;
    }

    public String getUnloadingTime() {
        return unloadingTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobilePhone() {
        return receiverMobilePhone;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public String getConsignerMobilePhone() {
        return consignerMobilePhone;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public String getIfInvoice() {
        return ifInvoice;
    }

    public String getTransportPhone() {
        return transportPhone;
    }

    public boolean isConfirmPrice() {
        return confirmPrice;
    }
}
