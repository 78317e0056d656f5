package com.meltenex.basemodule.model.order_model;

/**
 * A bill (waybill photo) of a carrier order: its id on the server (null for a new upload) and its
 * path.
 */
public class BillInfo {
    private String id;
    private String billPath;

    public BillInfo(String id, String billPath) {
        this.id = id;
        this.billPath = billPath;
    }

    public String getId() {
        return id;
    }

    public String getBillPath() {
        return billPath;
    }
}
