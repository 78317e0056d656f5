/*
 * Wraps the bidding endpoints of a service interface that ApiFactory builds once, and exposes one
 * shared instance. Each method packs its arguments into a string map with HttpParams and returns
 * the service's Observable without changing it. submitDispatch is the exception: it uses
 * HttpRequest to build an object map that can carry a list. The paging methods send the page size
 * under the key rows.
 */
package com.meltenex.graborder.api;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.HttpParams;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.http.api.ApiFactory;
import com.meltenex.basemodule.http.api.BiddingService;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.graborder_model.AlreadQuoteModel;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderDetModel;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderModel;
import com.meltenex.basemodule.model.graborder_model.BiddingPrefectModel;
import com.meltenex.basemodule.model.graborder_model.CompleteDispatchRequest;
import com.meltenex.basemodule.model.graborder_model.GraborderOrderCountModel;
import com.meltenex.basemodule.model.graborder_model.LastVehicleDriverModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.utils.JsonUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 抢单相关接口
 */

public class GrabOrderApi {
    /**
     * Created eagerly when the class loads; the service field below is initialised as part of
     * building this instance, so ApiFactory.create runs once.
     */
    private static GrabOrderApi instance = new GrabOrderApi();

    public static GrabOrderApi getInstance() {
        return instance;
    }

    private final BiddingService service = ApiFactory.create(BiddingService.class);

    /**
     * 发单列表
     *
     * @param type     列表类型
     * @param page     页码
     * @param pageSize 每页加载条目
     */
    public Observable<HttpResult<BiddingOrderModel>> getBiddingOrderList(String type, String page, String pageSize) {
        // The pageSize argument is sent under the key rows.
        HashMap<String, String> params = HttpParams.create()
                .put("type", type)
                .put("page", page)
                .put("rows", pageSize)
                .build();
        return service.getBiddingOrderList(params);
    }

    /**
     * 发单详情
     */
    public Observable<HttpResult<BiddingOrderDetModel>> getBiddingOrderDetail(String biddingId) {
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .build();
        // Logs the parameter map's toString followed by a marker, for example
        // {biddingId=42}======.
        Logger.i(getClass().getName(), params + "======");
        return service.getBiddingOrderDetail(params);
    }

    /**
     * 已经报价
     */
    public Observable<HttpResult<AlreadQuoteModel>> getAlreadyQuoted(String biddingId) {
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .build();
        return service.getAlreadyQuoted(params);
    }

    public Observable<HttpResult<String>> getBiddingFee(String biddingId) {
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .build();
        return service.getBiddingFee(params);
    }

    /**
     * 完成调度
     */
    public Observable<HttpResult<String>> submitDispatch(String biddingId, List<CompleteDispatchRequest> carrierlist) {

        // Each dispatch entry is converted to a map by JsonUtils and collected into a list, which
        // is sent under carrierVehicleDriverListDto. An empty list sends an empty list, and a null
        // list throws NullPointerException in the loop.
        List<Object> list = new ArrayList<>();

        for (CompleteDispatchRequest request : carrierlist) {
            list.add(JsonUtils.toMap(request));
        }

        HashMap<String, Object> params = HttpRequest.create()
                .put("biddingId", biddingId)
                .put("carrierVehicleDriverListDto", list)
                .build();
        return service.submitDispatch(params);

    }

    /**
     * 获取完善信息
     */
    public Observable<HttpResult<BiddingPrefectModel>> getBiddingPrefect(String biddingId, String type) {
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .put("type", type)
                .build();
        return service.getBiddingPrefect(params);
    }

    public Observable<HttpResult<String>> getBiddingResult(String biddingId) {
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .build();
        return service.getBiddingResult(params);
    }

    /**
     * 提交报价
     */
    public Observable<HttpResult<String>> submitQuote(String biddingId,
                                             String quotedPriceType,
                                             String quotedPrice,
                                             String planUploadingTime) {
        // The quote type and price go out under the keys type and price, next to biddingId and
        // planUploadingTime.
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .put("type", quotedPriceType)
                .put("price", quotedPrice)
                .put("planUploadingTime", planUploadingTime)
                .build();
        return service.submitQuote(params);
    }

    /**
     * 获取最近使用车辆和司机的数据
     */
    public Observable<HttpResult<LastVehicleDriverModel>> getLastVehicleDriver() {
        // Sends an empty parameter map.
        HashMap<String, String> params = HttpParams.create().build();
        return service.getLastVehicleDriver(params);
    }


    /**
     * 获取车辆列表
     *
     * @param page     页码
     * @param pageSize 每页加载条目
     */
    public Observable<HttpResult<CarListModel>> getCarList(String page, String pageSize) {
        // Always sends an empty vehicleNumber with the paging keys.
        HashMap<String, String> params = HttpParams.create()
                .put("page", page)
                .put("rows", pageSize)
                .put("vehicleNumber", "")
                .build();
        return service.getCarList(params);
    }

    /**
     * 获取司机列表
     *
     * @param page     页码
     * @param pageSize 每页加载条目
     */
    public Observable<HttpResult<DriverListModel>> getDriverList(String page, String pageSize) {
        // Always sends an empty keyword with the paging keys.
        HashMap<String, String> params = HttpParams.create()
                .put("page", page)
                .put("rows", pageSize)
                .put("keyword", "")
                .build();
        return service.getDriverList(params);
    }

    /**
     * 抢单数量
     */
    public Observable<HttpResult<GraborderOrderCountModel>> getOrderCount() {
        HashMap<String, String> params = HttpParams.create().build();
        return service.getOrderCount(params);
    }

    /**
     * Sends only the quote type, under the key type.
     */
    public Observable<HttpResult<String>> getQuoteByType(String quoteType) {
        HashMap<String, String> params = HttpParams.create()
                .put("type", quoteType)
                .build();
        return service.getQuoteByType(params);
    }

    public Observable<HttpResult<String>> cancelBidding(String biddingId) {
        HashMap<String, String> params = HttpParams.create()
                .put("biddingId", biddingId)
                .build();
        return service.cancelBidding(params);
    }

    /**
     * Takes an enquiryId rather than a biddingId, but returns the same detail model type as
     * getBiddingOrderDetail.
     */
    public Observable<HttpResult<BiddingOrderDetModel>> getEnquiryDetail(String enquiryId) {
        HashMap<String, String> params = HttpParams.create()
                .put("enquiryId", enquiryId)
                .build();
        return service.getEnquiryDetail(params);
    }

}
