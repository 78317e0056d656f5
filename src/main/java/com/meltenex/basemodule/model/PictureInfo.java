/*
 * Four plain strings, each with a getter and setter; it is Serializable so ImageBean can write it
 * into a Parcel with writeSerializable, and ImageInfoRequest copies all four into a form request.
 */
package com.meltenex.basemodule.model;

import java.io.Serializable;

/**
 * Where and when a photo was taken, as drawn into its watermark.
 */
public class PictureInfo implements Serializable {
    /**
     * Each field stays null until set, and ImageInfoRequest copies nulls as they are.
     */
    private String picAddress;
    private String picDate;
    private String picTime;
    private String picWeek;

    public String getPicAddress() {
        return picAddress;
    }

    public void setPicAddress(String picAddress) {
        this.picAddress = picAddress;
    }

    public String getPicDate() {
        return picDate;
    }

    public void setPicDate(String picDate) {
        this.picDate = picDate;
    }

    public String getPicTime() {
        return picTime;
    }

    public void setPicTime(String picTime) {
        this.picTime = picTime;
    }

    public String getPicWeek() {
        return picWeek;
    }

    public void setPicWeek(String picWeek) {
        this.picWeek = picWeek;
    }
}
