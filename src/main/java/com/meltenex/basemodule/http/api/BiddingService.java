package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.graborder_model.AlreadQuoteModel;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderDetModel;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderModel;
import com.meltenex.basemodule.model.graborder_model.BiddingPrefectModel;
import com.meltenex.basemodule.model.graborder_model.GraborderOrderCountModel;
import com.meltenex.basemodule.model.graborder_model.LastVehicleDriverModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 抢单（竞价）接口
 */
public interface BiddingService {

    /**
     * 抢单列表 {type, page, rows}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getBiddingOrderList")
    Observable<HttpResult<BiddingOrderModel>> getBiddingOrderList(@Body HashMap<String, String> params);

    /**
     * 抢单详情 {biddingId}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getBiddingOrderDetail")
    Observable<HttpResult<BiddingOrderDetModel>> getBiddingOrderDetail(@Body HashMap<String, String> params);

    /**
     * 已经报价 {biddingId}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getAlreadyQuoted")
    Observable<HttpResult<AlreadQuoteModel>> getAlreadyQuoted(@Body HashMap<String, String> params);

    /**
     * 忽略订单 {biddingId}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getBiddingFee")
    Observable<HttpResult<String>> getBiddingFee(@Body HashMap<String, String> params);

    /**
     * 完成调度 {biddingId, carrierVehicleDriverListDto: [{driverId, vehicleId, transportTonnage, followVehiclesId}]}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/submitDispatch")
    Observable<HttpResult<String>> submitDispatch(@Body HashMap<String, Object> params);

    /**
     * 获取完善信息 {biddingId, type}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getBiddingPrefect")
    Observable<HttpResult<BiddingPrefectModel>> getBiddingPrefect(@Body HashMap<String, String> params);

    /**
     * 确认报价 {biddingId}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getBiddingResult")
    Observable<HttpResult<String>> getBiddingResult(@Body HashMap<String, String> params);

    /**
     * 提交报价 {biddingId, type, price, planUploadingTime}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/submitQuote")
    Observable<HttpResult<String>> submitQuote(@Body HashMap<String, String> params);

    /**
     * 最近使用的车辆 {}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getLastVehicleDriver")
    Observable<HttpResult<LastVehicleDriverModel>> getLastVehicleDriver(@Body HashMap<String, String> params);

    /**
     * 调度用车辆列表 {page, rows, vehicleNumber}; the same endpoint as ApiService.getCarList
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getCarList")
    Observable<HttpResult<CarListModel>> getCarList(@Body HashMap<String, String> params);

    /**
     * 调度用司机列表 {page, rows, keyword}; the same endpoint as ApiService.getDriverList
     */
    @Headers("Content-Type: application/json")
    @POST("/mine/getDriverList")
    Observable<HttpResult<DriverListModel>> getDriverList(@Body HashMap<String, String> params);

    /**
     * 各标签的订单数量 {}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getOrderCount")
    Observable<HttpResult<GraborderOrderCountModel>> getOrderCount(@Body HashMap<String, String> params);

    /**
     * 按类型查看报价 {type}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getQuoteByType")
    Observable<HttpResult<String>> getQuoteByType(@Body HashMap<String, String> params);

    /**
     * 撤回报价（重新报价） {biddingId}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/cancelBidding")
    Observable<HttpResult<String>> cancelBidding(@Body HashMap<String, String> params);

    /**
     * 按询价单查详情（推送打开） {enquiryId}
     */
    @Headers("Content-Type: application/json")
    @POST("/bidding/getEnquiryDetail")
    Observable<HttpResult<BiddingOrderDetModel>> getEnquiryDetail(@Body HashMap<String, String> params);
}
