/*
 * Collects everything shown about one order. That covers identity and status strings, driver,
 * escort and vehicle details, and weights, plus nested beans for adjustment fees, the
 * commissioning party, carrier, quote, route and termination, the objection list and the bill
 * attachments grouped by type. It is a mutable holder with no logic of its own. Each getter
 * returns the stored object, so changes made through a returned nested bean or list show up in
 * this model. Flag fields keep their 0/1 values as strings, so callers compare text rather than
 * numbers.
 */
package com.meltenex.ordersmodule.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not implement Parcelable, though the element types of carrierObjectionItems and
 * carrierOrderBillList do, so those two lists can be written on their own with writeTypedList.
 */
public class OrderDetailModel {
    //调整费
    private AdjustExpenseViewBean adjustExpenseView;

    //委托单位信息
    private CarrierEnquiryBean carrierEnquiry;

    //承运信息
    private CarrierInfoDtlBean carrierInfo;

    //主订单编号
    private String carrierOrderCode;

    //承运报价
    private CarrierQuoteBean carrierQuote;

    //关联司机账号
    private String driverAccount;

    //关联司机姓名
    private String driverName;

    //运单明细
    private EntrustOrderTransLineBean entrustOrderTransLine;

    //随车押运员账号
    private String followVehiclesAccount;

    //随车押运员姓名
    private String followVehiclesName;

    //ID
    private String id;

    //是否已终止   0(未终止)，1（已终止）
    private String ifTerminating;

    //是否包含异议   0(无)，1（有）
    private String ifObjection;

    //装车重量
    private String loadingWeight;

    //备注
    private String remark;

    //订单状态
    private String status;

    //关闭状态
    private String closeStatus;

    //终止承运信息
    private TerminatingCarrierOrderInfoBean terminatingCarrierOrderInfo;

    //挂车车牌
    private String trailerNumber;

    //联系电话
    private String transportPhone;

    //卸车重量
    private String unloadedWeight;

    //主车车牌号
    private String vehicleNumber;

    //异议列表
    private List<CarrierObjectionItemsBean> carrierObjectionItems;

    //单据附件列表
    private ArrayList<CarrierOrderBillListBean> carrierOrderBillList;

    /**
     * The adjustment view, like the other nested beans, is null until set; getters do not create
     * defaults.
     */
    public AdjustExpenseViewBean getAdjustExpenseView() {
        return adjustExpenseView;
    }

    public void setAdjustExpenseView(AdjustExpenseViewBean adjustExpenseView) {
        this.adjustExpenseView = adjustExpenseView;
    }

    public CarrierEnquiryBean getCarrierEnquiry() {
        return carrierEnquiry;
    }

    public void setCarrierEnquiry(CarrierEnquiryBean carrierEnquiry) {
        this.carrierEnquiry = carrierEnquiry;
    }

    public CarrierInfoDtlBean getCarrierInfo() {
        return carrierInfo;
    }

    public void setCarrierInfo(CarrierInfoDtlBean carrierInfo) {
        this.carrierInfo = carrierInfo;
    }

    public String getCarrierOrderCode() {
        return carrierOrderCode;
    }

    public void setCarrierOrderCode(String carrierOrderCode) {
        this.carrierOrderCode = carrierOrderCode;
    }

    public CarrierQuoteBean getCarrierQuote() {
        return carrierQuote;
    }

    public void setCarrierQuote(CarrierQuoteBean carrierQuote) {
        this.carrierQuote = carrierQuote;
    }

    /**
     * Driver and escort each have an account and a name stored separately, and setting one does
     * not fill the other.
     */
    public String getDriverAccount() {
        return driverAccount;
    }

    public void setDriverAccount(String driverAccount) {
        this.driverAccount = driverAccount;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public EntrustOrderTransLineBean getEntrustOrderTransLine() {
        return entrustOrderTransLine;
    }

    public void setEntrustOrderTransLine(EntrustOrderTransLineBean entrustOrderTransLine) {
        this.entrustOrderTransLine = entrustOrderTransLine;
    }

    public String getFollowVehiclesAccount() {
        return followVehiclesAccount;
    }

    public void setFollowVehiclesAccount(String followVehiclesAccount) {
        this.followVehiclesAccount = followVehiclesAccount;
    }

    public String getFollowVehiclesName() {
        return followVehiclesName;
    }

    public void setFollowVehiclesName(String followVehiclesName) {
        this.followVehiclesName = followVehiclesName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned as the raw flag string. Checks such as equals("1") are left to callers, and the
     * value is null when it was never set.
     */
    public String getIfTerminating() {
        return ifTerminating;
    }

    public void setIfTerminating(String ifTerminating) {
        this.ifTerminating = ifTerminating;
    }

    /**
     * Stored apart from carrierObjectionItems. Nothing here keeps the flag and the list
     * consistent, so either can be set without the other.
     */
    public String getIfObjection() {
        return ifObjection;
    }

    public void setIfObjection(String ifObjection) {
        this.ifObjection = ifObjection;
    }

    /**
     * Weights are text. Nothing here parses them, checks units or compares the loading weight with
     * the unloaded weight.
     */
    public String getLoadingWeight() {
        return loadingWeight;
    }

    public void setLoadingWeight(String loadingWeight) {
        this.loadingWeight = loadingWeight;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * status and closeStatus are two separate strings, and nothing here links them.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(String closeStatus) {
        this.closeStatus = closeStatus;
    }

    /**
     * May be null even when ifTerminating is set, since nothing here ties the two together.
     */
    public TerminatingCarrierOrderInfoBean getTerminatingCarrierOrderInfo() {
        return terminatingCarrierOrderInfo;
    }

    public void setTerminatingCarrierOrderInfo(TerminatingCarrierOrderInfoBean terminatingCarrierOrderInfo) {
        this.terminatingCarrierOrderInfo = terminatingCarrierOrderInfo;
    }

    public String getTrailerNumber() {
        return trailerNumber;
    }

    public void setTrailerNumber(String trailerNumber) {
        this.trailerNumber = trailerNumber;
    }

    public String getTransportPhone() {
        return transportPhone;
    }

    public void setTransportPhone(String transportPhone) {
        this.transportPhone = transportPhone;
    }

    public String getUnloadedWeight() {
        return unloadedWeight;
    }

    public void setUnloadedWeight(String unloadedWeight) {
        this.unloadedWeight = unloadedWeight;
    }

    /**
     * vehicleNumber and trailerNumber are plain strings for the two plates, with no format check.
     */
    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    /**
     * Returns the stored list, which may be null, so code that iterates over it must guard against
     * that.
     */
    public List<CarrierObjectionItemsBean> getCarrierObjectionItems() {
        return carrierObjectionItems;
    }

    public void setCarrierObjectionItems(List<CarrierObjectionItemsBean> carrierObjectionItems) {
        this.carrierObjectionItems = carrierObjectionItems;
    }

    /**
     * Each element's getImages call caps its thumbnails at six, and getBillInfos on an element
     * stays null until that call has been made.
     */
    public ArrayList<CarrierOrderBillListBean> getCarrierOrderBillList() {
        return carrierOrderBillList;
    }

    /**
     * Takes an ArrayList, so a List from elsewhere must be copied into one before it can be set.
     */
    public void setCarrierOrderBillList(ArrayList<CarrierOrderBillListBean> carrierOrderBillList) {
        this.carrierOrderBillList = carrierOrderBillList;
    }

    /**
     * Nested beans print through their own toString. A nested type without an override prints
     * Object's default text.
     */
    @Override
    public String toString() {
        return "OrderDetailModel{" +
                "adjustExpenseView=" + adjustExpenseView +
                ", carrierEnquiry=" + carrierEnquiry +
                ", carrierOrderCode='" + carrierOrderCode + '\'' +
                ", carrierQuote=" + carrierQuote +
                ", driverAccount='" + driverAccount + '\'' +
                ", driverName='" + driverName + '\'' +
                ", entrustOrderTransLine=" + entrustOrderTransLine +
                ", followVehiclesAccount='" + followVehiclesAccount + '\'' +
                ", followVehiclesName='" + followVehiclesName + '\'' +
                ", id='" + id + '\'' +
                ", ifTerminating='" + ifTerminating + '\'' +
                ", ifObjection='" + ifObjection + '\'' +
                ", loadingWeight='" + loadingWeight + '\'' +
                ", remark='" + remark + '\'' +
                ", status='" + status + '\'' +
                ", closeStatus='" + closeStatus + '\'' +
                ", terminatingCarrierOrderInfo=" + terminatingCarrierOrderInfo +
                ", trailerNumber='" + trailerNumber + '\'' +
                ", transportPhone='" + transportPhone + '\'' +
                ", unloadedWeight='" + unloadedWeight + '\'' +
                ", vehicleNumber='" + vehicleNumber + '\'' +
                ", carrierObjectionItems=" + carrierObjectionItems +
                ", carrierOrderBillList=" + carrierOrderBillList +
                '}';
    }
}
