package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.app_model.SplashPicModel;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 启动配置、闪屏图、统计与通知接口
 */
public interface MainApi {

    /**
     * 获取配置信息
     */
    @Headers("Content-Type: application/json")
    @POST("/app/getConfigInfo")
    Observable<HttpResult<ConfigInfo>> getConfigInfo(@Body HashMap<String, String> params);

    /**
     * 获取闪屏图
     */
    @Headers("Content-Type: application/json")
    @POST("/app/getSplashPic")
    Observable<HttpResult<SplashPicModel>> getSplashPic(@Body HashMap<String, String> params);

    /**
     * 统计头部（未读消息总数）
     */
    @Headers("Content-Type: application/json")
    @POST("/app/getStatisticalHead")
    Observable<HttpResult<StatisticalHeadModel>> getStatisticalHead(@Body HashMap<String, String> params);

    /**
     * 统计文字
     */
    @Headers("Content-Type: application/json")
    @POST("/app/getStatisticalText")
    Observable<HttpResult<String>> getStatisticalText(@Body HashMap<String, String> params);

    /**
     * 通知标记已读
     */
    @Headers("Content-Type: application/json")
    @POST("/notice/markNotificationRead")
    Observable<HttpResult<String>> markNotificationRead(@Body HashMap<String, Object> params);

    /**
     * 公告标记已读
     */
    @Headers("Content-Type: application/json")
    @POST("/notice/markNoticeRead")
    Observable<HttpResult<String>> markNoticeRead(@Body HashMap<String, Object> params);

    /**
     * 删除公告
     */
    @Headers("Content-Type: application/json")
    @POST("/notice/deleteNotice")
    Observable<HttpResult<String>> deleteNotice(@Body HashMap<String, Object> params);
}
