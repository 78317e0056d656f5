/*
 * Holds the string keys used by the login, registration and password-retrieval flows, request
 * parameter names that match those LoginApi sends, and short numeric string values.
 */
package com.meltenex.loginmodule.constants;

public class LoginConstants {
    public static final String LOGIN_KEY = "loginKey";
    public static final String REGISTER_KEY = "RegisterKey";
    public static final String RETRIEVE_KEY = "retrieveKey";

    public static final String GET_CODE_KEY = "getCodeKey";

    public static final String PLATFORM = "platform";
    /**
     * VALUE_2_A, VALUE_2_B and VALUE_2_C all hold "2", and VALUE_1_A and VALUE_1_B hold "1"; they
     * are separate names for equal strings.
     */
    public static final String VALUE_2_A = "2";
    public static final String VALUE_1_A = "1";
    public static final String VALUE_2_B = "2";
    public static final String VALUE_1_B = "1";
    public static final String VERIFY_CODE = "verifyCode";
    public static final String VERIFICATION_CODE = "verificationCode";
    public static final String OLD_PASSWORD = "oldPassWord";
    public static final String NEW_PASSWORD = "newPassWord";
    public static final String SMS_TEMPLATE_TYPE = "smsTemplateType";
    public static final String VALUE_2_C = "2";
    public static final String VALUE_3 = "3";

}
