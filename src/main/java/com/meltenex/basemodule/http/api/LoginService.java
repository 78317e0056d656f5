package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.model.RetrieveModel;
import com.meltenex.basemodule.model.login_model.LoginModel;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 登录、注册、验证码、找回密码接口
 */
public interface LoginService {

    /**
     * 注册
     */
    @Headers("Content-Type: application/json")
    @POST("/user/register")
    Observable<HttpResult<LoginModel>> register(@Body HashMap<String, String> params);

    /**
     * 登录（loginType "2" 密码，"1" 验证码）
     */
    @Headers("Content-Type: application/json")
    @POST("/user/login")
    Observable<HttpResult<LoginModel>> login(@Body HashMap<String, String> params);

    /**
     * 发送短信验证码
     */
    @Headers("Content-Type: application/json")
    @POST("/user/sendSmsCode")
    Observable<HttpResult<String>> sendSmsCode(@Body HashMap<String, String> params);

    /**
     * 重置密码
     */
    @Headers("Content-Type: application/json")
    @POST("/user/resetPassword")
    Observable<HttpResult<RetrieveModel>> resetPassword(@Body HashMap<String, String> params);

    /**
     * 下载文件（完整地址或相对地址）
     */
    @GET
    Observable<ResponseBody> download(@Url String url);
}
