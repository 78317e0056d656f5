/*
 * Holds an order list result as three fields: a total kept as text, a CountItemsModel and the
 * OrderModel rows; setters store what they are given, so setRows keeps the caller's list
 * reference.
 */
package com.meltenex.ordersmodule.model;

import java.util.List;

public class OrderListModel {

    private String total;
    private CountItemsModel countItems;
    private List<OrderModel> rows;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public CountItemsModel getCountItems() {
        return countItems;
    }

    public void setCountItems(CountItemsModel countItems) {
        this.countItems = countItems;
    }

    public List<OrderModel> getRows() {
        return rows;
    }

    public void setRows(List<OrderModel> rows) {
        this.rows = rows;
    }
}
