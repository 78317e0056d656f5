package com.meltenex.basemodule.model.graborder_model;

/**
 * Badge counts of the grab-order tabs: pending, quoted and won. Counts are numeric strings.
 */
public class GraborderOrderCountModel {
    private String awaitOrderCount;
    private String aleadQuoteOrderCount;
    private String successBiddingOrder;

    public String getAwaitOrderCount() {
        return awaitOrderCount;
    }

    public String getAleadQuoteOrderCount() {
        return aleadQuoteOrderCount;
    }

    public String getSuccessBiddingOrder() {
        return successBiddingOrder;
    }
}
