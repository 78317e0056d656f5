package com.meltenex.basemodule.model.mine_model;

/**
 * A carrier in the driver's carrier list. valid "0" means the relation is no longer valid;
 * ifDriver "1" marks the carrier's own driver account.
 */
public class CarrierInfoBean {
    private String carrierUserId;
    private String carrierCompanyName;
    private String mobilePhone;
    private String carrierOrderCount;
    private String valid;
    private String ifDriver;

    public String getCarrierUserId() {
        return carrierUserId;
    }

    public String getCarrierCompanyName() {
        return carrierCompanyName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getCarrierOrderCount() {
        return carrierOrderCount;
    }

    public String getValid() {
        return valid;
    }

    public String getIfDriver() {
        return ifDriver;
    }
}
