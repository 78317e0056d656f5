/*
 * Holds the same three carrier strings as a plain mutable bean with getters and setters but no
 * toString override or parceling, so printing it gives Object's default text.
 */
package com.meltenex.ordersmodule.model;

public class CarrierInfoModel {
    //公司名称
    private String carrierCompanyName;

    //调度人
    private String carrierUserName;

    //调度电话
    private String carrierMobile;

    public String getCarrierCompanyName() {
        return carrierCompanyName;
    }

    public void setCarrierCompanyName(String carrierCompanyName) {
        this.carrierCompanyName = carrierCompanyName;
    }

    public String getCarrierUserName() {
        return carrierUserName;
    }

    public void setCarrierUserName(String carrierUserName) {
        this.carrierUserName = carrierUserName;
    }

    public String getCarrierMobile() {
        return carrierMobile;
    }

    public void setCarrierMobile(String carrierMobile) {
        this.carrierMobile = carrierMobile;
    }
}
