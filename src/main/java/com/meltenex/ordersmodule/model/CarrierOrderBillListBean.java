/*
 * Groups the bill items of one bill type and turns up to six of them into ImageBean and BillInfo
 * entries. getImages rebuilds both derived lists from carrierOrderBillItems on every call, so
 * getBillInfos is filled only after getImages has run. Only billType, the item list and the image
 * list go through the Parcel. billInfos does not, so after unparceling it is null until getImages
 * is called.
 */
package com.meltenex.ordersmodule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.order_model.BillInfo;

import java.util.ArrayList;
import java.util.List;

public class CarrierOrderBillListBean implements Parcelable {
    //单据类型
    private String billType;

    private List<CarrierOrderBillItemsBean> carrierOrderBillItems;

    /**
     * Derived from carrierOrderBillItems. setImages can replace it, but the next getImages call
     * clears and refills it.
     */
    private List<ImageBean> images;

    /**
     * Kept in step with images: entry i of each list comes from bill item i.
     */
    private List<BillInfo> billInfos;

    /**
     * Reads in the same order writeToParcel writes. createTypedArrayList returns null when a null
     * list was written, so a null item list comes back as null.
     */
    protected CarrierOrderBillListBean(Parcel in) {
        billType = in.readString();
        carrierOrderBillItems = in.createTypedArrayList(CarrierOrderBillItemsBean.CREATOR);
        images = in.createTypedArrayList(ImageBean.CREATOR);
    }

    public static final Creator<CarrierOrderBillListBean> CREATOR = new Creator<CarrierOrderBillListBean>() {
        @Override
        public CarrierOrderBillListBean createFromParcel(Parcel in) {
            return new CarrierOrderBillListBean(in);
        }

        @Override
        public CarrierOrderBillListBean[] newArray(int size) {
            return new CarrierOrderBillListBean[size];
        }
    };

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public List<CarrierOrderBillItemsBean> getCarrierOrderBillItems() {
        return carrierOrderBillItems;
    }

    public void setCarrierOrderBillItems(List<CarrierOrderBillItemsBean> carrierOrderBillItems) {
        this.carrierOrderBillItems = carrierOrderBillItems;
    }

    /**
     * Fills images and billInfos afresh with entries for at most the first six bill items, first
     * creating either list if it is null. For example, 8 items give 6 entries, 3 give 3, and a null
     * item list gives none. getBillInfos returns these entries only after this has run.
     */
    public List<ImageBean> getImages() {
        if (images == null){
            images = new ArrayList<>();
        }
        if(billInfos == null){
            billInfos = new ArrayList<>();
        }
        // A second call, or one after the parcel brought images back, must not add them again.
        images.clear();
        billInfos.clear();
        //最多取前6张单据
        int count=0;
        // A null item list leaves count at 0, so the loop adds nothing and both lists end up
        // empty.
        if(carrierOrderBillItems!=null){
            if(carrierOrderBillItems.size()<=6){
                count = carrierOrderBillItems.size();
            }else{
                count = 6;
            }
        }
        for(int i=0;i<count;i++){
            ImageBean imageBean = new ImageBean(2);
            imageBean.setNetPath(carrierOrderBillItems.get(i).getBillPath());
            imageBean.setId(carrierOrderBillItems.get(i).getId());
            images.add(imageBean);
            // Each BillInfo takes the item's id and billPath, the same values just set on the
            // ImageBean above.
            BillInfo billInfo= new BillInfo(carrierOrderBillItems.get(i).getId(),carrierOrderBillItems.get(i).getBillPath());
            billInfos.add(billInfo);
        }


        return images;
    }

    public List<BillInfo> getBillInfos() {
        return billInfos;
    }

    public void setBillInfos(List<BillInfo> billInfos) {
        this.billInfos = billInfos;
    }

    public void setImages(List<ImageBean> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes images as they stand, but the receiver's getImages clears them and rebuilds them from
     * the items anyway.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(billType);
        parcel.writeTypedList(carrierOrderBillItems);
        parcel.writeTypedList(images);
    }

    @Override
    public String toString() {
        return "CarrierOrderBillListBean{" +
                "billType='" + billType + '\'' +
                ", carrierOrderBillItems=" + carrierOrderBillItems +
                ", images=" + images +
                '}';
    }
}
