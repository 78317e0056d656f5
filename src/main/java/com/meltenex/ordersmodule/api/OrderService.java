/*
 * Declares the Retrofit endpoints for orders as JSON POSTs: search, detail, objection reasons and
 * submission, arrival and loading confirmations, and file upload. Each method sends its map as the
 * request body with a Content-Type: application/json header and returns an Observable of the
 * server's HttpResult. Search, detail, the reason list and upload take string maps. Submission and
 * the confirmations take Object maps, so values can be lists. Paths begin with a slash, so
 * Retrofit resolves them against the host of the base URL and drops any path it has.
 */
package com.meltenex.ordersmodule.api;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.ordersmodule.model.ObjectionModel;
import com.meltenex.ordersmodule.model.OrderDetailModel;
import com.meltenex.ordersmodule.model.OrderListModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * desc   : 订单，拒绝运单的理由等接口
 */

public interface OrderService {

    /**
     * 搜索接口
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/searchCarrierOrder")
    Observable<HttpResult<OrderListModel>> searchCarrierOrder(@Body HashMap<String, String> params);

    /**
     * 获取订单详情
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/getCarrierOrderDetailByCarrierOrderId")
    Observable<HttpResult<OrderDetailModel>> getCarrierOrderDetail(@Body HashMap<String, String> params);

    /**
     * 获取拒绝运单的理由列表
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/getObjectionType")
    Observable<HttpResult<ArrayList<ObjectionModel>>> getObjectionType(@Body HashMap<String, String> params);

    /**
     * 提交拒绝运单的理由
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/submitObjection")
    Observable<HttpResult<String>> submitObjection(@Body HashMap<String, Object> params);

    /**
     * 确认到达装货点
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/confirmArriveLoadingPlace")
    Observable<HttpResult<String>> confirmArriveLoadingPlace(@Body HashMap<String, Object> params);

    /**
     * Called by OrderRepository.confirmWaterArriveLoadingPlace, which adds role to the caller's
     * fields before building the body.
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/confirmWaterArriveLoadingPlace")
    Observable<HttpResult<String>> confirmWaterArriveLoadingPlace(@Body HashMap<String, Object> params);

    /**
     * 确认装货完成
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/confirmLoading")
    Observable<HttpResult<String>> confirmLoading(@Body HashMap<String, Object> params);

    /**
     * 确认卸货完成
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/confirmUnloading")
    Observable<HttpResult<String>> confirmUnloading(@Body HashMap<String, Object> params);

    /**
     * 确认到达卸货点
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/confirmArriveUnloadingPlace")
    Observable<HttpResult<String>> confirmArriveUnloadingPlace(@Body HashMap<String, Object> params);

    /**
     * Called by OrderRepository.confirmWaterArriveUnloadingPlace with the caller's fields plus
     * role.
     */
    @Headers("Content-Type: application/json")
    @POST("/carrierOrder/confirmWaterArriveUnloadingPlace")
    Observable<HttpResult<String>> confirmWaterArriveUnloadingPlace(@Body HashMap<String, Object> params);


    /**
     * 文件上传
     */
    @Headers("Content-Type: application/json")
    @POST("/common/uploadFile")
    Observable<HttpResult<String>> uploadFile(@Body HashMap<String, String> params);



}
