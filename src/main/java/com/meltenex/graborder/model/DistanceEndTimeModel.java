/*
 * Carries a time split into day, hour, minute and second parts as four independent strings, in a
 * serializable bean with one getter and setter per part. No parsing, padding or range checking
 * happens here, so each getter returns exactly the text last set, or null if it was never set.
 */
package com.meltenex.graborder.model;

import java.io.Serializable;

public class DistanceEndTimeModel implements Serializable {

    /**
     * No field depends on another, so a caller may fill some parts and leave the rest null.
     */
    private String distanceEndTimeDayStr;
    private String distanceEndTimeHourStr;
    private String distanceEndTimeMinStr;
    private String distanceEndTimeSecStr;

    public String getDistanceEndTimeDayStr() {
        return distanceEndTimeDayStr;
    }

    public void setDistanceEndTimeDayStr(String distanceEndTimeDayStr) {
        this.distanceEndTimeDayStr = distanceEndTimeDayStr;
    }

    public String getDistanceEndTimeHourStr() {
        return distanceEndTimeHourStr;
    }

    public void setDistanceEndTimeHourStr(String distanceEndTimeHourStr) {
        this.distanceEndTimeHourStr = distanceEndTimeHourStr;
    }

    public String getDistanceEndTimeMinStr() {
        return distanceEndTimeMinStr;
    }

    public void setDistanceEndTimeMinStr(String distanceEndTimeMinStr) {
        this.distanceEndTimeMinStr = distanceEndTimeMinStr;
    }

    public String getDistanceEndTimeSecStr() {
        return distanceEndTimeSecStr;
    }

    public void setDistanceEndTimeSecStr(String distanceEndTimeSecStr) {
        this.distanceEndTimeSecStr = distanceEndTimeSecStr;
    }
}
