package com.meltenex.mainmodule;

public final class PushPermissions{

    public final static class JpushMessage{
        /**
         * Built from the application ID, giving com.example.tankerApp.permission.JPUSH_MESSAGE.
         */
        public final static String JPUSH_MESSAGE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }

}
