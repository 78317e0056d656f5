/*
 * Holds details of a carrier order's termination (fee amount, responsible person, reason and time,
 * all as strings) and moves them through Android Parcels.
 */
package com.meltenex.ordersmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminatingCarrierOrderInfoBean implements Parcelable {

    private String feeAmount;
    private String responsiblePerson;
    private String terminatingReason;
    private String terminatingTime;

    /**
     * The only constructor here, and protected, so code outside the package and its subclasses
     * gets instances through CREATOR; fields are read in the order writeToParcel writes them.
     */
    protected TerminatingCarrierOrderInfoBean(Parcel in) {
        feeAmount = in.readString();
        responsiblePerson = in.readString();
        terminatingReason = in.readString();
        terminatingTime = in.readString();
    }

    /**
     * Lets the Android framework rebuild beans from a Parcel and allocate arrays of them, as the
     * Parcelable contract requires a public static CREATOR field.
     */
    public static final Creator<TerminatingCarrierOrderInfoBean> CREATOR = new Creator<TerminatingCarrierOrderInfoBean>() {
        @Override
        public TerminatingCarrierOrderInfoBean createFromParcel(Parcel in) {
            return new TerminatingCarrierOrderInfoBean(in);
        }

        @Override
        public TerminatingCarrierOrderInfoBean[] newArray(int size) {
            return new TerminatingCarrierOrderInfoBean[size];
        }
    };

    public String getFeeAmount() {
        return feeAmount;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public String getResponsiblePerson() {
        return responsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        this.responsiblePerson = responsiblePerson;
    }

    public String getTerminatingReason() {
        return terminatingReason;
    }

    public void setTerminatingReason(String terminatingReason) {
        this.terminatingReason = terminatingReason;
    }

    public String getTerminatingTime() {
        return terminatingTime;
    }

    public void setTerminatingTime(String terminatingTime) {
        this.terminatingTime = terminatingTime;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feeAmount);
        dest.writeString(responsiblePerson);
        dest.writeString(terminatingReason);
        dest.writeString(terminatingTime);
    }

}
