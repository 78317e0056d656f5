package com.meltenex.ordersmodule.model;

/**
 * One objection reason from /carrierOrder/getObjectionType; isselected is the screen's own choice flag.
 */
public class ObjectionModel {
    private String key;
    private String value;
    private boolean isselected;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
