/*
 * Read-only holder of a carrier order's goods and contact fields, all kept as strings.
 */
package com.meltenex.ordersmodule.model;

/**
 * Goods and the shipper and receiver contacts of a carrier order (OrderDetailModel.carrierEnquiry).
 */
public class CarrierEnquiryBean {
    /**
     * No setters are shown, so these fields are only read through the getters.
     */
    private String goodsName;
    /**
     * Kept as a String, so callers must parse it before doing any arithmetic.
     */
    private String expectedTonnage;
    /**
     * A flag stored as text; callers compare it as a string.
     */
    private String ifFollowVehicles;
    private String consignerName;
    private String consignerMobilePhone;
    private String receiverName;
    private String receiverMobilePhone;

    public String getGoodsName() {
        return goodsName;
    }

    public String getExpectedTonnage() {
        return expectedTonnage;
    }

    public String getIfFollowVehicles() {
        return ifFollowVehicles;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public String getConsignerMobilePhone() {
        return consignerMobilePhone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobilePhone() {
        return receiverMobilePhone;
    }
}
