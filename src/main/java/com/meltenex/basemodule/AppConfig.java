package com.meltenex.basemodule;

/**
 * Server address and the fixed values the screens show. The server address comes from the system property
 * "tanker.server" (default http://localhost:18080, no trailing slash); images and files are served by the same server.
 */
public class AppConfig {
    public static final String BASE_URL = System.getProperty("tanker.server", "http://localhost:18080");
    public static final String BASE_IMAGE_URL = BASE_URL + "/files/";

    private static final String SERVICE_PHONE = "400-000-0000";
    private static final String WORK_TIME = "9:00-18:00";
    private static final int MAX_IMAGE_COUNT = 9;

    public static String getServicePhone() {
        return SERVICE_PHONE;
    }

    public static String getWorkTime() {
        return WORK_TIME;
    }

    /**
     * How many photos one upload group holds.
     */
    public static int getMaxImageCount() {
        return MAX_IMAGE_COUNT;
    }
}
