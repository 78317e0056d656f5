/*
 * Declares the Retrofit multipart endpoints used by ImageRepository: one image upload with three
 * form parts, and three form submissions whose fields come from a map in which each key becomes a
 * part name.
 */
package com.meltenex.ordersmodule.api;

import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.UploadImageBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * desc   : 所有表单(multipart)请求都放在这里
 */

public interface MultipartService {

    /**
     * Parts are sent in argument order; ImageRepository passes createdBy, then carrierOrderId,
     * then the file.
     */
    @Multipart
    @POST("/zyw/images")
    Observable<HttpResult<List<UploadImageBean>>> uploadImages(
            @Part MultipartBody.Part part1, @Part MultipartBody.Part part2, @Part MultipartBody.Part part3);

    /**
     * 提交拒绝理由
     */
    @Multipart
    @POST("/zyw/objection")
    Observable<HttpResult<String>> submitObjection(@PartMap HashMap<String, RequestBody> params);

    /**
     * 提交补录装车信息
     */
    @Multipart
    @POST("/zyw/waybills/loading-info")
    Observable<HttpResult<String>> submitLoadingInfo(
            @PartMap HashMap<String, RequestBody> params);


    /**
     * 提交补录卸车信息
     */
    @Multipart
    @POST("/zyw/waybills/unloading-info")
    Observable<HttpResult<String>> submitUnloadingInfo(
            @PartMap HashMap<String, RequestBody> params);

}
