package com.meltenex.basemodule.utils;

import java.util.regex.Pattern;

/**
 * Input rules for the login account: mobile number and password.
 */
public class PhoneUtils {

    /** Mainland mobile number: 11 digits, starting 13..19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 6 to 16 letters and digits, at least one of each. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,16}$");

    public static boolean isMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
