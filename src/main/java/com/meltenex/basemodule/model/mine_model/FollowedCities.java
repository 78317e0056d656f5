package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * Ids of the end cities already followed from a start city.
 */
public class FollowedCities {
    private List<String> cityId;

    public List<String> getCityId() {
        return cityId;
    }
}
