/*
 * A province node of the picker tree that holds its cities as CityBean children and has the same
 * transient enabled and selected screen flags as CityBean. Parceling writes the children as a
 * typed list between name and the flags, so the read side must call createTypedArrayList with
 * CityBean.CREATOR at the same position.
 */
package com.meltenex.basemodule.model.mine_model;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the local province data: {id, name, children: [{id, name}]}.
 */
public class ProvinceModel implements CityInterface {
    private String id;
    private String name;
    /**
     * With the no-arg constructor, children starts as an empty list, so getChildren is not null
     * before any data is set.
     */
    private List<CityBean> children = new ArrayList<>();
    private transient boolean enabled = true;
    private transient boolean selected;

    public ProvinceModel() {
    }

    public ProvinceModel(String id, String name, List<CityBean> children) {
        this.id = id;
        this.name = name;
        // The caller's list is stored itself, not copied, so later changes to it show through
        // getChildren; a null argument is stored as null.
        this.children = children;
    }

    protected ProvinceModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Builds a new ArrayList of CityBeans to match writeTypedList below; a list written as
        // null reads back as null.
        children = in.createTypedArrayList(CityBean.CREATOR);
        enabled = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public static final Creator<ProvinceModel> CREATOR = new Creator<ProvinceModel>() {
        @Override
        public ProvinceModel createFromParcel(Parcel in) {
            return new ProvinceModel(in);
        }

        @Override
        public ProvinceModel[] newArray(int size) {
            return new ProvinceModel[size];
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
        dest.writeTypedList(children);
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
        // Returns the live list, so changes made by a caller change this province.
        return children;
    }
}
