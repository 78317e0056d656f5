/*
 * Holds one picture address and has no setter, so it is read only.
 */
package com.meltenex.basemodule.model.app_model;

/**
 * 闪屏图
 */
public class SplashPicModel {

    /**
     * 图片地址，没有闪屏图时为空
     */
    private String pictureSrc;

    public String getPictureSrc() {
        return pictureSrc;
    }
}
