/*
 * Holds one count as the raw string received; parse it before arithmetic, and expect null when
 * unset.
 */
package com.meltenex.basemodule.model.app_model;

/**
 * 统计头部：未读消息总数
 */
public class StatisticalHeadModel {

    private String allTotal;

    public String getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(String allTotal) {
        this.allTotal = allTotal;
    }
}
