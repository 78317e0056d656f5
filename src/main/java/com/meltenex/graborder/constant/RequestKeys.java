/*
 * Holds the string keys under which request parameters and intent extras are stored, so code that
 * writes a value and code that reads it back must use the same constant.
 */
package com.meltenex.graborder.constant;

/**
* Description: Request key constant definitions
*/
public class RequestKeys {

    public static final String PAGE = "page";
    public static final String ROWS = "rows";
    public static final String TYPE = "type";
    public static final String VEHICLE_NUMBER = "vehicleNumber";
    public static final String KEYWORD = "keyword";

    public static final String BIDDING_ID = "biddingId";
    public static final String CARRIER_VEHICLE_DRIVER_LIST_DTO = "carrierVehicleDriverListDto";
    public static final String PRICE = "price";

    public static final String PLAN_UPLOADING_TIME = "planUploadingTime";

    // Intent
    public static final String RERSVER_ORDER_INFO_KEY = "rersverOrderInfoKey";
    /**
     * Each value here is only the key an intent extra is stored under; it carries no order data
     * itself.
     */
    public static final String QUOTED_ORDER_KEY = "quotedOrderKey";
    public static final String GRAB_ORDER_INFO_KEY = "grabOrderInfoKey";
    public static final String ORDER_TYPE_COUNT_KEY = "orderTypeCountKey";

}
