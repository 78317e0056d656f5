package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.login_model.ConfigInfo;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 公共接口
 */
public interface CommonApi {

    /**
     * 获取配置信息
     */
    @Headers("Content-Type: application/json")
    @POST("/common/getConfig")
    Observable<HttpResult<ConfigInfo>> getConfig(@Body HashMap<String, String> params);
}
