package com.meltenex.basemodule.model.mine_model;

import android.os.Parcelable;

import java.util.List;

/**
 * A province or city cell of the add-line grid. enabled and selected are screen state.
 */
public interface CityInterface extends Parcelable {
    String getId();

    String getName();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isSelected();

    void setSelected(boolean selected);

    List<CityBean> getChildren();
}
