package com.meltenex.basemodule;

/**
 * Client-side values shared by the modules.
 */
public class ClientCommon {

    public static String getServicePhone() {
        return AppConfig.getServicePhone();
    }
}
