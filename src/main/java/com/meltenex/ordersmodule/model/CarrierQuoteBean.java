/*
 * Holds a carrier's quote as five strings: the information fee and its type, the pricing type, the
 * unit price and the invoice flag. Each is stored and returned as given through its getter and
 * setter, and toString lists all five.
 */
package com.meltenex.ordersmodule.model;

public class CarrierQuoteBean {
    //信息费
    private String informationFee;

    //信息费分类
    private String informationFeeType;

    //计价类型    0(按量计价)，1（按单计价）
    private String priceType;

    //单价
    private String unitPrice;

    //是否开票   0(未开)，1（已开）
    private String ifInvoice;

    public String getInformationFee() {
        return informationFee;
    }

    public void setInformationFee(String informationFee) {
        this.informationFee = informationFee;
    }

    public String getInformationFeeType() {
        return informationFeeType;
    }

    public void setInformationFeeType(String informationFeeType) {
        this.informationFeeType = informationFeeType;
    }

    /**
     * Returned as raw text. Nothing here parses it or rejects values other than 0 and 1, so
     * callers compare strings.
     */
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

    /**
     * Like priceType, this is a raw flag string with no parsing or validation here.
     */
    public String getIfInvoice() {
        return ifInvoice;
    }

    public void setIfInvoice(String ifInvoice) {
        this.ifInvoice = ifInvoice;
    }

    @Override
    public String toString() {
        return "CarrierQuoteBean{" +
                "informationFee='" + informationFee + '\'' +
                ", informationFeeType='" + informationFeeType + '\'' +
                ", priceType='" + priceType + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", ifInvoice='" + ifInvoice + '\'' +
                '}';
    }
}
