/*
 * Carries a carrier's company name, user name and mobile number as three independent strings. Each
 * is stored and returned unchanged through its getter and setter, and toString prints all three.
 */
package com.meltenex.ordersmodule.model;

public class CarrierInfoDtlBean {
    private String carrierCompanyName;
    private String carrierUserName;
    /**
     * Kept as plain text with no format check, so any value, including null, is stored as given.
     */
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

    @Override
    public String toString() {
        return "CarrierInfoBean{" +
                "carrierCompanyName='" + carrierCompanyName + '\'' +
                ", carrierUserName='" + carrierUserName + '\'' +
                ", carrierMobile='" + carrierMobile + '\'' +
                '}';
    }
}
