/*
 * Holds one optional local image address; hasImage is false for both null and an empty string, so
 * callers need only that one check.
 */
package com.meltenex.basemodule.model;

import android.text.TextUtils;

/**
 * The image a CustomImageView shows.
 */
public class ImageModel {
    private String localUrl;

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(localUrl);
    }
}
