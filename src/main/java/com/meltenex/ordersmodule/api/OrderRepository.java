/*
 * Builds JSON request bodies for OrderService and returns the Retrofit Observables without
 * subscribing. It covers order detail, objection reason lists, objection submission, filtered
 * order search, the four confirmation steps and a Base64 file upload. Most calls add the current
 * role from RoleChecker. A shared instance is created eagerly and holds one OrderService built by
 * ApiFactory.
 */
package com.meltenex.ordersmodule.api;

import android.text.TextUtils;
import android.util.Base64;

import com.meltenex.basemodule.http.HttpParams;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.http.api.ApiFactory;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.ordersmodule.model.ObjectionModel;
import com.meltenex.ordersmodule.model.OrderDetailModel;
import com.meltenex.ordersmodule.model.OrderListModel;
import com.meltenex.ordersmodule.model.OrderQueryRequest;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc  : 订单请求仓库
 */
public class OrderRepository {
    private static OrderRepository instance = new OrderRepository();
    private final OrderService orderService;

    public static OrderRepository getInstance() {
        return instance;
    }

    /**
     * Builds the JSON service through ApiFactory.create, not the multipart factory that
     * ImageRepository uses.
     */
    public OrderRepository() {
        orderService = ApiFactory.create(OrderService.class);
    }

    /**
     * Reads the whole file into one array sized by file.length() and encodes it with
     * Base64.DEFAULT, which breaks the output into lines. Any I/O error goes to the caller.
     */
    public static String encodeToBase64(File file) throws Exception {
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 获取订单详情
     */
    public Observable<HttpResult<OrderDetailModel>> getOrderDetail(String carrierOrderId) {
        HashMap<String, String> params = HttpParams.create()
                .put("carrierOrderId", carrierOrderId)
                .put("role", RoleChecker.getRole())
                .build();
        RoleChecker.getUserId();
        return orderService.getCarrierOrderDetail(params);
    }

    /**
     * 获取拒绝运单的理由列表
     */
    public Observable<HttpResult<ArrayList<ObjectionModel>>> getObjectionTypes(String type) {
        // type is the only field in the body. The reply is the list of ObjectionModel reasons that
        // ObjectionAdapter shows.
        HashMap<String, String> params = HttpParams.create()
                .put("type", type)
                .build();
        return orderService.getObjectionType(params);
    }

    /**
     * 提交拒绝运单的理由
     */
    public Observable<HttpResult<String>> submitObjection(String carrierOrderId,
                                                 List<String> objectionType, String otherDesc) {
        // This body maps to Object, so objectionType goes in as a list value rather than joined
        // into a string.
        HashMap<String, Object> params = HttpRequest.create()
                .put("carrierOrderId", carrierOrderId)
                .put("objectionType", objectionType)
                .put("otherDescriptions", otherDesc)
                .put("role", RoleChecker.getRole())
                .build();
        return orderService.submitObjection(params);
    }

    /**
     * 搜索订单列表
     */
    public Observable<HttpResult<OrderListModel>> searchOrders(OrderQueryRequest orderQueryRequest) {
        // Only filters with non-empty values are added, so a blank keyword or date range is left
        // out rather than sent empty. role is always added last. With only status "2" and page "1"
        // set, the body holds carrierOrderStatus, page and role.
        HttpParams params = HttpParams.create();
        if (!TextUtils.isEmpty(orderQueryRequest.getCarrierOrderStatus())) {
            params.put("carrierOrderStatus", orderQueryRequest.getCarrierOrderStatus());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getKeyWord())) {
            params.put("keyWord", orderQueryRequest.getKeyWord());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getStartTime())) {
            params.put("startTime", orderQueryRequest.getStartTime());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getEndTime())) {
            params.put("endTime", orderQueryRequest.getEndTime());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getPage())) {
            params.put("page", orderQueryRequest.getPage());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getRows())) {
            params.put("rows", orderQueryRequest.getRows());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getOrder())) {
            params.put("order", orderQueryRequest.getOrder());
        }
        if (!TextUtils.isEmpty(orderQueryRequest.getCarrierUserId())) {
            params.put("carrierUserId", orderQueryRequest.getCarrierUserId());
        }
        return orderService.searchCarrierOrder(params.put("role", RoleChecker.getRole()).build());
    }

    /**
     * 确认到达装货点
     */
    public Observable<HttpResult<String>> confirmWaterArriveLoadingPlace(HttpRequest request) {
        // role is put into the caller's HttpRequest before build, so that request object still
        // carries it afterwards.
        request.put("role", RoleChecker.getRole());
        return orderService.confirmWaterArriveLoadingPlace(request.build());
    }

    /**
     * 确认装货完成
     */
    public Observable<HttpResult<String>> confirmLoading(HttpRequest request) {
        // Same pattern as the other confirmations: the caller's fields plus role, added to the
        // caller's own request.
        request.put("role", RoleChecker.getRole());
        return orderService.confirmLoading(request.build());
    }

    /**
     * 确认卸货完成
     */
    public Observable<HttpResult<String>> confirmUnloading(HttpRequest request) {
        request.put("role", RoleChecker.getRole());
        return orderService.confirmUnloading(request.build());
    }

    /**
     * 确认到达卸货点
     */
    public Observable<HttpResult<String>> confirmWaterArriveUnloadingPlace(HttpRequest request) {
        request.put("role", RoleChecker.getRole());
        return orderService.confirmWaterArriveUnloadingPlace(request.build());
    }

    /**
     * 文件上传
     *
     * @param fileName 文件名
     */
    public Observable<HttpResult<String>> uploadFile(String fileName) {
        File file = new File(fileName);
        // The file type is the text after the last dot of the name: "/sdcard/a.b.jpg" gives "jpg",
        // and a name with no dot gives the whole name.
        String[] splits = file.getName().split("\\.");
        String b64 = "";
        // If the file can't be read, no request is sent and the caller's observer gets the error.
        try {
            b64 = encodeToBase64(file);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(e);
        }
        // userCode is a fixed value. file holds the whole Base64 content, so the body grows with
        // the file, by about four bytes for every three.
        HashMap<String, String> params = HttpParams.create()
                .put("userCode", "123")
                .put("file", b64)
                .put("fileType", splits[splits.length - 1])
                .build();
        return orderService.uploadFile(params);
    }
}
