/*
 * Carries the filters and paging for an order query: status, keyword, a start and end time,
 * carrier user id, page, rows and sort order, all as strings. It can travel between Android
 * components as a Parcelable, where writeToParcel and the Parcel constructor must handle the same
 * eight fields in the same order. toMap hands the whole object to JsonUtils.toMap to turn it into
 * a string map.
 */
package com.meltenex.ordersmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.utils.JsonUtils;

import java.util.Map;

public class OrderQueryRequest implements Parcelable {

    private String carrierOrderStatus;
    private String keyWord;
    private String startTime;
    private String endTime;
    private String carrierUserId;
    private String page;
    private String rows;
    /**
     * Defaults to "desc" only for objects built with the no-argument constructor; the Parcel
     * constructor replaces it with whatever was written, including null.
     */
    private String order = "desc";


    public static final Creator<OrderQueryRequest> CREATOR = new Creator<OrderQueryRequest>() {
        @Override
        public OrderQueryRequest createFromParcel(Parcel in) {
            return new OrderQueryRequest(in);
        }

        @Override
        public OrderQueryRequest[] newArray(int size) {
            return new OrderQueryRequest[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field on one side only shifts every later value into the wrong field.
     */
    public OrderQueryRequest(Parcel in) {
        carrierOrderStatus = in.readString();
        keyWord = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        carrierUserId = in.readString();
        page = in.readString();
        rows = in.readString();
        order = in.readString();
    }

    public OrderQueryRequest() {
    }

    public String getCarrierOrderStatus() {
        return carrierOrderStatus;
    }

    public void setCarrierOrderStatus(String carrierOrderStatus) {
        this.carrierOrderStatus = carrierOrderStatus;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getRows() {
        return rows;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCarrierUserId() {
        return carrierUserId;
    }

    public void setCarrierUserId(String carrierUserId) {
        this.carrierUserId = carrierUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carrierOrderStatus);
        dest.writeString(keyWord);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(carrierUserId);
        dest.writeString(page);
        dest.writeString(rows);
        dest.writeString(order);
    }

    /**
     * The result depends entirely on JsonUtils.toMap; no fields are added or filtered here.
     */
    public Map<String, String> toMap() {
        return JsonUtils.toMap(this);
    }
}
