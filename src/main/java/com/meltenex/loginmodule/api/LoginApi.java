/*
 * Builds request parameter maps for account actions (register, login, SMS code, password reset,
 * config) and passes them to service interfaces from ApiFactory, returning each call's Observable
 * to the caller. One instance holds both service objects, so every caller shares them. Each method
 * makes a fresh map with HttpParams.create(true), fills its keys and returns the service call as
 * is.
 */
package com.meltenex.loginmodule.api;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.HttpParams;
import com.meltenex.basemodule.http.api.ApiFactory;
import com.meltenex.basemodule.http.api.CommonApi;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.http.api.LoginService;
import com.meltenex.basemodule.model.RetrieveModel;
import com.meltenex.basemodule.model.login_model.ConfigInfo;
import com.meltenex.basemodule.model.login_model.LoginModel;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * 功能描述：login api
 */
public class LoginApi {

    /**
     * Created during class initialization, which the first getInstance call triggers; the
     * constructor then builds both services below once.
     */
    private static LoginApi instance = new LoginApi();

    public static LoginApi getInstance() {
        return instance;
    }

    private final CommonApi commonApi = ApiFactory.create(CommonApi.class);
    private final LoginService loginService = ApiFactory.create(LoginService.class);

    /**
     * 注册接口
     */
    public Observable<HttpResult<LoginModel>> register(String platform, String mobilePhone, String password, String verifyCode) {
        // Argument values in the map all come from the caller.
        HashMap<String, String> params = HttpParams.create(true)
                .put("platform", platform)
                .put("verifyCode", verifyCode)
                .put("mobilePhone", mobilePhone)
                .put("password", password)
                .build();

        // Only the key names are logged, not the values, so the phone, password and code do not
        // appear in the log line.
        Logger.i(getClass().getName(), params.keySet() + "====");

        return loginService.register(params);
    }

    /**
     * 登录接口
     */
    public Observable<HttpResult<LoginModel>> login(String mobilePhone, String password, String loginType) {
        // Unlike register, login does not take a platform argument and always sends "2".
        HashMap<String, String> params = HttpParams.create(true)
                .put("platform", "2")
                .put("mobilePhone", mobilePhone)
                .put("password", password)
                .put("loginType", loginType)
                .build();

        Logger.i(getClass().getName(), params.keySet() + "===");

        return loginService.login(params);
    }

    /**
     * 获取验证码接口
     */
    public Observable<HttpResult<String>> sendSmsCode(String mobilePhone, String platform, String smsTemplateType) {
        HashMap<String, String> params = HttpParams.create(true)
                .put("mobilePhone", mobilePhone)
                .put("platform", platform)
                .put("smsTemplateType", smsTemplateType)
                .build();

        return loginService.sendSmsCode(params);
    }

    /**
     * 重置密码接口
     */
    public Observable<HttpResult<RetrieveModel>> resetPassword(String platform, String mobilePhone, String verificationCode,
                                                               String oldPassword, String newPassword) {
        // The reset keys are spelled "oldPassWord" and "newPassWord", the same strings as
        // OLD_PASSWORD and NEW_PASSWORD in LoginConstants.
        HashMap<String, String> params = HttpParams.create(true).put("platform", platform)
                .put("mobilePhone", mobilePhone)
                .put("verificationCode", verificationCode)
                .put("oldPassWord", oldPassword)
                .put("newPassWord", newPassword)
                .build();
        Logger.i(getClass().getName(), params.keySet() + "====");
        return loginService.resetPassword(params);
    }

    /**
     * Config is fetched through commonApi rather than loginService, with platform fixed to "2".
     */
    public Observable<HttpResult<ConfigInfo>> getConfig() {
        HashMap<String, String> params = HttpParams.create(true)
                .put("platform", "2")
                .build();
        return commonApi.getConfig(params);
    }

    /**
     * Passes the url straight to the service with no params map and returns the raw ResponseBody.
     */
    public Observable<ResponseBody> download(String url) {
        return loginService.download(url);
    }

}
