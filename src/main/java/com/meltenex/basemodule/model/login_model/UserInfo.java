/*
 * A mutable user record with getters and setters. Every flag and count is a String, so checks are
 * text comparisons in which null simply fails, e.g. "1".equals(null) is false.
 */
package com.meltenex.basemodule.model.login_model;

/**
 * 登录的用户。角色：role 为当前角色（"1" 承运商，"2" 司机）；carrierRoleStatus / driverRoleStatus 为 "1" 时账号有该角色
 */
public class UserInfo {

    private String userId;
    private String mobilePhone;
    private String userName;
    /**
     * userName and companyName have setters only, so they can be stored but are not read back
     * through this class.
     */
    private String companyName;
    /**
     * 常跑路线数，"0" 为没有
     */
    private String linesCount;
    /**
     * 资质审核状态，"1" 为已通过
     */
    private String auditStatus;
    /**
     * role holds the current one of the two roles, while the two status fields say which roles the
     * account has; an account with both set to "1" can hold either role here.
     */
    private String role;
    private String carrierRoleStatus;
    private String driverRoleStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLinesCount() {
        return linesCount;
    }

    public void setLinesCount(String linesCount) {
        this.linesCount = linesCount;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCarrierRoleStatus() {
        return carrierRoleStatus;
    }

    public void setCarrierRoleStatus(String carrierRoleStatus) {
        this.carrierRoleStatus = carrierRoleStatus;
    }

    public String getDriverRoleStatus() {
        return driverRoleStatus;
    }

    public void setDriverRoleStatus(String driverRoleStatus) {
        this.driverRoleStatus = driverRoleStatus;
    }
}
