/*
 * Holds the version and audit time as received, plus a needUpdate flag that starts false and
 * changes only through its setter; there is no getter for it here.
 */
package com.meltenex.basemodule.model.login_model;

/**
 * 应用配置：配置版本号、审核时长
 */
public class ConfigInfo {

    /**
     * 数字字符串，比缓存的大时 needUpdate 置为 true
     */
    private String appJsonVersion;
    private String auditTime;
    private boolean needUpdate;

    public String getAppJsonVersion() {
        return appJsonVersion;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }
}
