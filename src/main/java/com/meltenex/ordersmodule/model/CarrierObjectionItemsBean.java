/*
 * Represents one objection raised on an order as seven strings that can travel between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order, so CREATOR rebuilds the same values. The getters
 * and setters simply store and return each field.
 */
package com.meltenex.ordersmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarrierObjectionItemsBean implements Parcelable {
    //ID
    private String id;
    //主订单ID
    private String objectId;
    //主订单状态
    private String objectType;
    //异议描述
    private String objectionContent;
    //处理方式
    private String objectionSolveWay;
    //异议时间
    private String objectionTime;
    //提交人
    private String objectionUserName;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later value into the wrong
     * field.
     */
    protected CarrierObjectionItemsBean(Parcel in) {
        id = in.readString();
        objectId = in.readString();
        objectType = in.readString();
        objectionContent = in.readString();
        objectionSolveWay = in.readString();
        objectionTime = in.readString();
        objectionUserName = in.readString();
    }

    /**
     * Required by Parcelable so that readParcelable, createTypedArrayList and similar calls can
     * build instances. newArray only allocates an array of nulls of the given size.
     */
    public static final Creator<CarrierObjectionItemsBean> CREATOR = new Creator<CarrierObjectionItemsBean>() {
        @Override
        public CarrierObjectionItemsBean createFromParcel(Parcel in) {
            return new CarrierObjectionItemsBean(in);
        }

        @Override
        public CarrierObjectionItemsBean[] newArray(int size) {
            return new CarrierObjectionItemsBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectionContent() {
        return objectionContent;
    }

    public void setObjectionContent(String objectionContent) {
        this.objectionContent = objectionContent;
    }

    public String getObjectionSolveWay() {
        return objectionSolveWay;
    }

    public void setObjectionSolveWay(String objectionSolveWay) {
        this.objectionSolveWay = objectionSolveWay;
    }

    public String getObjectionTime() {
        return objectionTime;
    }

    public void setObjectionTime(String objectionTime) {
        this.objectionTime = objectionTime;
    }

    public String getObjectionUserName() {
        return objectionUserName;
    }

    public void setObjectionUserName(String objectionUserName) {
        this.objectionUserName = objectionUserName;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not consulted. writeString accepts null, so null fields come back as
     * null after the round trip.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(objectId);
        parcel.writeString(objectType);
        parcel.writeString(objectionContent);
        parcel.writeString(objectionSolveWay);
        parcel.writeString(objectionTime);
        parcel.writeString(objectionUserName);
    }

    @Override
    public String toString() {
        return "CarrierObjectionItemsBean{" +
                "id='" + id + '\'' +
                ", objectId='" + objectId + '\'' +
                ", objectType='" + objectType + '\'' +
                ", objectionContent='" + objectionContent + '\'' +
                ", objectionSolveWay='" + objectionSolveWay + '\'' +
                ", objectionTime='" + objectionTime + '\'' +
                ", objectionUserName='" + objectionUserName + '\'' +
                '}';
    }
}
