/*
 * A leaf cell for the province and city picker that can be passed between Android components as a
 * Parcelable. id and name come from the province data, while enabled and selected are screen flags
 * that start as true and false. The parcel carries all four fields in one fixed order, so the
 * Parcel constructor must read exactly what writeToParcel writes. getChildren returns an empty
 * list, so callers can walk provinces and cities the same way.
 */
package com.meltenex.basemodule.model.mine_model;

import android.os.Parcel;

import java.util.Collections;
import java.util.List;

/**
 * A city of the local province data: {id, name}. It has no children.
 */
public class CityBean implements CityInterface {
    private String id;
    private String name;
    /**
     * Gson skips transient fields, so a parsed city always starts enabled and unselected;
     * writeToParcel still writes both flags, so they survive parceling.
     */
    private transient boolean enabled = true;
    private transient boolean selected;

    public CityBean() {
    }

    public CityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected CityBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The two flags are one byte each, read back as true for any non-zero byte.
        enabled = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public List<CityBean> getChildren() {
        // The empty list is immutable, so adding to it throws UnsupportedOperationException.
        return Collections.emptyList();
    }
}
