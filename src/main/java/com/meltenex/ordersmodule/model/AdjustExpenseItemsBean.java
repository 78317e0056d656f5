package com.meltenex.ordersmodule.model;

/**
 * One fee adjustment: feeType code ("0".."100", see OtherCostDialog) and its amount.
 */
public class AdjustExpenseItemsBean {
    private String feeType;
    private String feeAmount;

    public String getFeeType() {
        return feeType;
    }

    public String getFeeAmount() {
        return feeAmount;
    }
}
