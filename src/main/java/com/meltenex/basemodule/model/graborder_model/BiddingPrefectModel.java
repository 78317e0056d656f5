package com.meltenex.basemodule.model.graborder_model;

/**
 * Reply of BiddingService.getBiddingPrefect. No caller reads a field of it; it is used as a type only.
 */
public class BiddingPrefectModel {
}
