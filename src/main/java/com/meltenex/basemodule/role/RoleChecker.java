package com.meltenex.basemodule.role;

import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.login_model.UserInfo;

/**
 * The logged-in user's roles. role is the role acted in now ("1" carrier, "2" driver); carrierRoleStatus and
 * driverRoleStatus are "1" when the account holds that role.
 */
public class RoleChecker {
    private static final String CARRIER = "1";
    private static final String DRIVER = "2";

    private static UserInfo user() {
        return TankerApp.getInstance().getUserManager().getUser();
    }

    public static String getRole() {
        UserInfo user = user();
        return user == null ? null : user.getRole();
    }

    public static String getUserId() {
        return TankerApp.getInstance().getUserManager().getUserId();
    }

    public static boolean isCarrier() {
        return CARRIER.equals(getRole());
    }

    public static boolean isDriver() {
        return DRIVER.equals(getRole());
    }

    /**
     * The account holds the carrier role, whichever role it acts in now.
     */
    public static boolean isCarrierAccount() {
        UserInfo user = user();
        return user != null && "1".equals(user.getCarrierRoleStatus());
    }

    /**
     * A driver whose account also holds the carrier role.
     */
    public static boolean canSwitchToCarrier() {
        return isDriver() && isCarrierAccount();
    }

    /**
     * A carrier whose account also holds the driver role.
     */
    public static boolean canSwitchToDriver() {
        UserInfo user = user();
        return isCarrier() && "1".equals(user.getDriverRoleStatus());
    }

    /**
     * Drivers see which carrier an order belongs to; a carrier's orders are its own.
     */
    public static boolean canViewCarrierInfo() {
        return isDriver();
    }

    /**
     * Drivers look orders up by order number, carriers by plate.
     */
    public static boolean prefersOrderQuery() {
        return isDriver();
    }

    public static void setCarrierRoleStatus(String status) {
        UserInfo user = user();
        user.setCarrierRoleStatus(status);
        TankerApp.getInstance().getUserManager().saveUser(user);
    }

    /**
     * Acts in the other role from now on (carrier to driver, driver to carrier).
     */
    public static void switchRole() {
        UserInfo user = user();
        user.setRole(isCarrier() ? DRIVER : CARRIER);
        TankerApp.getInstance().getUserManager().saveUser(user);
    }
}
