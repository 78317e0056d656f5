/*
 * Carries two trip counts, one for trips waiting to load and one for trips waiting to unload, as
 * strings that can be passed in a Parcel. writeToParcel and the Parcel constructor handle them in
 * the same order.
 */
package com.meltenex.ordersmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

//计数
public class CountItemsModel implements Parcelable {
    //待装车趟数
    private String waitingLoading;

    //待卸车趟数
    private String waitingUnloading;

    /**
     * Reads waitingLoading before waitingUnloading, the order writeToParcel writes them. Swapping
     * either side swaps the two counts.
     */
    protected CountItemsModel(Parcel in) {
        waitingLoading = in.readString();
        waitingUnloading = in.readString();
    }

    public static final Creator<CountItemsModel> CREATOR = new Creator<CountItemsModel>() {
        @Override
        public CountItemsModel createFromParcel(Parcel in) {
            return new CountItemsModel(in);
        }

        @Override
        public CountItemsModel[] newArray(int size) {
            return new CountItemsModel[size];
        }
    };

    /**
     * The counts stay strings. Nothing here converts them to numbers, so null or non-numeric text
     * passes through unchanged.
     */
    public String getWaitingLoading() {
        return waitingLoading;
    }

    public void setWaitingLoading(String waitingLoading) {
        this.waitingLoading = waitingLoading;
    }

    public String getWaitingUnloading() {
        return waitingUnloading;
    }

    public void setWaitingUnloading(String waitingUnloading) {
        this.waitingUnloading = waitingUnloading;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(waitingLoading);
        parcel.writeString(waitingUnloading);
    }
}
