/*
 * Holds one page of bidding rows as the list receives it, a total and the rows. rows may be null
 * when the reply omits it, so check it before iterating. Each RowsBean is a slimmer summary than
 * the detail model, with the same route, price and time fields plus quotedCount. All values are
 * Strings kept as received.
 */
package com.meltenex.basemodule.model.graborder_model;

import java.util.List;

/**
 * One page of bidding orders of a tab. total is a numeric string. Times are epoch seconds as strings.
 */
public class BiddingOrderModel {
    private String total;
    /**
     * Null rather than empty when absent; nothing here replaces it with an empty list.
     */
    private List<RowsBean> rows;

    public String getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Read only except for status; its fields are Strings, so numbers such as expectationTonnage
     * or quotedCount need parsing, e.g. quotedCount "3" becomes 3, and they are null when absent.
     */
    public static class RowsBean {
        private String biddingId;
        private String status;
        /**
         * currentTime comes with each row, so time left is endTime minus currentTime after parsing
         * both epoch-seconds strings.
         */
        private String currentTime;
        private String biddingTime;
        private String endTime;
        private String loadingCityName;
        private String loadingAreaName;
        private String unloadingCityName;
        private String unloadingAreaName;
        private String loadingTime;
        private String unloadingTime;
        private String goodsName;
        private String expectationTonnage;
        private String vehiclesCount;
        private String ifFollowVehicles;
        private String remark;
        /**
         * Present only on rows; the detail model has no quotedCount.
         */
        private String quotedCount;
        private String quotedPriceType;
        private String quotedPrice;
        private String expectationPrice;
        private String expectationPriceType;
        private String ifInvoice;

        public String getBiddingId() {
            return biddingId;
        }

        public String getStatus() {
            return status;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public String getBiddingTime() {
            return biddingTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getLoadingCityName() {
            return loadingCityName;
        }

        public String getLoadingAreaName() {
            return loadingAreaName;
        }

        public String getUnloadingCityName() {
            return unloadingCityName;
        }

        public String getUnloadingAreaName() {
            return unloadingAreaName;
        }

        public String getLoadingTime() {
            return loadingTime;
        }

        public String getUnloadingTime() {
            return unloadingTime;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getExpectationTonnage() {
            return expectationTonnage;
        }

        public String getVehiclesCount() {
            return vehiclesCount;
        }

        public String getIfFollowVehicles() {
            return ifFollowVehicles;
        }

        public String getRemark() {
            return remark;
        }

        public String getQuotedCount() {
            return quotedCount;
        }

        public String getQuotedPriceType() {
            return quotedPriceType;
        }

        public String getQuotedPrice() {
            return quotedPrice;
        }

        public String getExpectationPrice() {
            return expectationPrice;
        }

        public String getExpectationPriceType() {
            return expectationPriceType;
        }

        public String getIfInvoice() {
            return ifInvoice;
        }

        /**
         * The only setter on either class, so a screen can change one row's status in place
         * without reloading the page; every other value keeps what was received.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
