package com.meltenex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meltenex.basemodule.model.RetrieveModel;
import com.meltenex.basemodule.model.login_model.LoginModel;

/**
 * Register, login by password or SMS code, SMS codes and password reset (LoginService), and the accounts of
 * seed.json "accounts". Passwords are kept as the app sends them: md5(base64(plain)).
 */
public class LoginEndpoints implements Endpoints {

    /**
     * smsTemplateType: 1 register, 2 login, 3 reset (4, 5: mine tab phone change); loginType: 1 code, 2 password.
     */
    private static final String SMS_REGISTER = "1";
    private static final String SMS_LOGIN = "2";
    private static final String SMS_RESET = "3";
    private static final String LOGIN_BY_CODE = "1";
    private static final String LOGIN_BY_PASSWORD = "2";

    @Override
    public void register(Routes routes, State state, JsonObject seed) {
        if (seed.has("accounts")) {
            for (JsonElement element : seed.getAsJsonArray("accounts")) {
                JsonObject seeded = element.getAsJsonObject();
                JsonArray roles = seeded.getAsJsonArray("roles");
                Account account = state.addAccount(seeded.get("mobilePhone").getAsString(),
                        seeded.get("password").getAsString(), roles.get(0).getAsString());
                for (JsonElement role : roles) {
                    account.addRole(role.getAsString());
                }
                account.info.setUserName(seeded.get("userName").getAsString());
                account.info.setCompanyName(seeded.get("companyName").getAsString());
            }
        }

        routes.post("/user/sendSmsCode", req -> {
            String phone = checkPhone(req.need("mobilePhone"));
            String type = req.need("smsTemplateType");
            boolean known = state.accountByPhone(phone) != null;
            if (SMS_REGISTER.equals(type) && known) {
                throw new Fail("该手机号已注册");
            }
            if ((SMS_LOGIN.equals(type) || SMS_RESET.equals(type)) && !known) {
                throw new Fail("该手机号未注册");
            }
            state.sendSmsCode(phone);
            return "验证码已发送";
        });

        routes.post("/user/register", req -> {
            String phone = checkPhone(req.need("mobilePhone"));
            String password = req.need("password");
            if (state.accountByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            checkCode(state, phone, req.need("verifyCode"));
            return loggedIn(state.addAccount(phone, password, Account.CARRIER));
        });

        routes.post("/user/login", req -> {
            Account account = known(state, req.need("mobilePhone"));
            String loginType = req.need("loginType");
            if (LOGIN_BY_CODE.equals(loginType)) {
                // the code comes in "password"
                checkCode(state, account.info.getMobilePhone(), req.need("password"));
            } else if (LOGIN_BY_PASSWORD.equals(loginType)) {
                if (!req.need("password").equals(account.password)) {
                    throw new Fail("密码错误");
                }
            } else {
                throw new Fail("不支持的登录方式 " + loginType);
            }
            return loggedIn(account);
        });

        routes.post("/user/resetPassword", req -> {
            Account account = known(state, req.need("mobilePhone"));
            checkCode(state, account.info.getMobilePhone(), req.need("verificationCode"));
            // the app sends the new password as "oldPassWord" and its confirmation as "newPassWord"
            String password = req.need("oldPassWord");
            if (!password.equals(req.need("newPassWord"))) {
                throw new Fail("两次输入的密码不一致");
            }
            account.password = password;
            return new RetrieveModel();
        });
    }

    private static String checkPhone(String phone) throws Fail {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        return phone;
    }

    private static Account known(State state, String phone) throws Fail {
        Account account = state.accountByPhone(phone);
        if (account == null) {
            throw new Fail("该手机号未注册");
        }
        return account;
    }

    private static void checkCode(State state, String phone, String code) throws Fail {
        if (!state.checkSmsCode(phone, code)) {
            throw new Fail("验证码错误");
        }
    }

    /**
     * The account's user, with the carrier role as the current one when it has it.
     */
    private static LoginModel loggedIn(Account account) {
        account.info.setRole(account.hasRole(Account.CARRIER) ? Account.CARRIER : Account.DRIVER);
        LoginModel model = new LoginModel();
        model.setUserInfo(account.info);
        return model;
    }
}
