/*
 * Holds one followed line as the ids and names of its start and end province and city. A screen
 * fills the setters before saving, and because the request map is built from field names, renaming
 * a field changes its request key. Only lineId and the two city names can be read back.
 */
package com.meltenex.basemodule.model.mine_model;

/**
 * A followed line from a start city to an end city. Sent by saveLines through JsonUtils.toMap, so
 * the field names are the request keys.
 */
public class LineModel {
    /**
     * lineId has no setter, so a line built locally for saving keeps it null.
     */
    private String lineId;
    private String startProvinceId;
    private String startProvinceName;
    private String startCityId;
    private String startCityName;
    private String endProvinceId;
    private String endProvinceName;
    private String endCityId;
    private String endCityName;

    public String getLineId() {
        return lineId;
    }

    public String getStartCityName() {
        return startCityName;
    }

    public String getEndCityName() {
        return endCityName;
    }

    public void setStartProvinceId(String startProvinceId) {
        this.startProvinceId = startProvinceId;
    }

    public void setStartProvinceName(String startProvinceName) {
        this.startProvinceName = startProvinceName;
    }

    public void setStartCityId(String startCityId) {
        this.startCityId = startCityId;
    }

    public void setStartCityName(String startCityName) {
        this.startCityName = startCityName;
    }

    public void setEndProvinceId(String endProvinceId) {
        this.endProvinceId = endProvinceId;
    }

    public void setEndProvinceName(String endProvinceName) {
        this.endProvinceName = endProvinceName;
    }

    public void setEndCityId(String endCityId) {
        this.endCityId = endCityId;
    }

    public void setEndCityName(String endCityName) {
        this.endCityName = endCityName;
    }
}
