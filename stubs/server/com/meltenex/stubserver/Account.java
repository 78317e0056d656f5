package com.meltenex.stubserver;

import com.meltenex.basemodule.model.login_model.UserInfo;

/**
 * A user account: the app's UserInfo (sent back on login as is) and the password as the app sends it.
 */
public class Account {

    public static final String CARRIER = "1";
    public static final String DRIVER = "2";

    public final UserInfo info = new UserInfo();
    /**
     * md5(base64(plain password)), as the app sends it; null for an account made for a driver, who logs in by code.
     */
    public String password;

    public String id() {
        return info.getUserId();
    }

    public boolean hasRole(String role) {
        return "1".equals(CARRIER.equals(role) ? info.getCarrierRoleStatus() : info.getDriverRoleStatus());
    }

    public void addRole(String role) {
        if (CARRIER.equals(role)) {
            info.setCarrierRoleStatus("1");
        } else {
            info.setDriverRoleStatus("1");
        }
    }
}
