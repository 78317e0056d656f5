/*
 * Represents one uploaded bill image record (its path, type, id and uploader name) as a
 * Parcelable. This lets it be written into and rebuilt from a Parcel, including inside the typed
 * list that CarrierOrderBillListBean parcels.
 */
package com.meltenex.ordersmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarrierOrderBillItemsBean implements Parcelable {
    //单据图片地址
    private String billPath;
    //单据类型
    private String billType;
    //单据Id
    private String id;
    //上传人
    private String uplodUserName;

    /**
     * The field order here must match writeToParcel: billPath, billType, id, uplodUserName.
     */
    protected CarrierOrderBillItemsBean(Parcel in) {
        billPath = in.readString();
        billType = in.readString();
        id = in.readString();
        uplodUserName = in.readString();
    }

    /**
     * CarrierOrderBillListBean uses this through createTypedArrayList to rebuild its item list.
     */
    public static final Creator<CarrierOrderBillItemsBean> CREATOR = new Creator<CarrierOrderBillItemsBean>() {
        @Override
        public CarrierOrderBillItemsBean createFromParcel(Parcel in) {
            return new CarrierOrderBillItemsBean(in);
        }

        @Override
        public CarrierOrderBillItemsBean[] newArray(int size) {
            return new CarrierOrderBillItemsBean[size];
        }
    };

    public String getBillPath() {
        return billPath;
    }

    public void setBillPath(String billPath) {
        this.billPath = billPath;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    /**
     * CarrierOrderBillListBean.getImages copies this id and billPath into matching ImageBean and
     * BillInfo entries.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUplodUserName() {
        return uplodUserName;
    }

    public void setUplodUserName(String uplodUserName) {
        this.uplodUserName = uplodUserName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; describeContents returns 0 since nothing
     * here is a file descriptor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(billPath);
        parcel.writeString(billType);
        parcel.writeString(id);
        parcel.writeString(uplodUserName);
    }

    @Override
    public String toString() {
        return "CarrierOrderBillItemsBean{" +
                "billPath='" + billPath + '\'' +
                ", billType='" + billType + '\'' +
                ", id='" + id + '\'' +
                ", uplodUserName='" + uplodUserName + '\'' +
                '}';
    }
}
