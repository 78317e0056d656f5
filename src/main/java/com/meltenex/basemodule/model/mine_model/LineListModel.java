package com.meltenex.basemodule.model.mine_model;

import java.util.List;

/**
 * One page of the carrier's followed lines; total is a numeric string.
 */
public class LineListModel {
    private String total;
    private List<LineModel> lineListModel;

    public String getTotal() {
        return total;
    }

    public List<LineModel> getLineListModel() {
        return lineListModel;
    }
}
