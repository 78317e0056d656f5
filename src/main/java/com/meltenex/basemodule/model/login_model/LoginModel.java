/*
 * Wraps one UserInfo, which stays null until set or when the reply carries none.
 */
package com.meltenex.basemodule.model.login_model;

/**
 * 登录、注册的返回数据：登录的用户
 */
public class LoginModel {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
