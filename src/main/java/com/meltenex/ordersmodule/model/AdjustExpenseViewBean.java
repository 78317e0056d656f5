/*
 * Holds an adjustment-fee view made of one fee string and a list of adjustment items. Both are
 * read and written only through plain getters and setters, and toString prints them.
 */
package com.meltenex.ordersmodule.model;

import java.util.List;

/*
调整费
 */
public class AdjustExpenseViewBean {
    //装卸费
    private String otherFee;

    /**
     * Stays null until set. The getter returns this same list, so edits a caller makes to it show
     * up here.
     */
    private List<AdjustExpenseItemsBean> adjustExpenseItems;

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public List<AdjustExpenseItemsBean> getAdjustExpenseItems() {
        return adjustExpenseItems;
    }

    public void setAdjustExpenseItems(List<AdjustExpenseItemsBean> adjustExpenseItems) {
        this.adjustExpenseItems = adjustExpenseItems;
    }

    @Override
    public String toString() {
        return "AdjustExpenseViewBean{" +
                "otherFee='" + otherFee + '\'' +
                ", adjustExpenseItems=" + adjustExpenseItems +
                '}';
    }
}
