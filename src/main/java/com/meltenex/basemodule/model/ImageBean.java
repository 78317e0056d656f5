package com.meltenex.basemodule.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.meltenex.basemodule.AppConfig;

import java.io.File;

/**
 * One image of a picker selection or an upload grid: type 0 a picked local photo, 1 the grid's add
 * tile, 2 an image on the server. Two beans are equal when their paths are.
 */
public class ImageBean implements Parcelable {
    private int type;
    private String label;
    private String localPath;
    private String netPath;
    private String id;
    private String waterMarkPath;
    private PictureInfo pictureInfo;

    public ImageBean(String path) {
        this.localPath = path;
    }

    public ImageBean(int type) {
        this.type = type;
    }

    public ImageBean(int type, String label, String localPath, String netPath) {
        this.type = type;
        this.label = label;
        this.localPath = localPath;
        this.netPath = netPath;
    }

    protected ImageBean(Parcel in) {
        type = in.readInt();
        label = in.readString();
        localPath = in.readString();
        netPath = in.readString();
        id = in.readString();
        waterMarkPath = in.readString();
        pictureInfo = (PictureInfo) in.readSerializable();
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel in) {
            return new ImageBean(in);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(label);
        dest.writeString(localPath);
        dest.writeString(netPath);
        dest.writeString(id);
        dest.writeString(waterMarkPath);
        dest.writeSerializable(pictureInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The local file for a picked photo, otherwise the server path.
     */
    public String getPath() {
        return TextUtils.isEmpty(localPath) ? netPath : localPath;
    }

    /**
     * What to show: the watermarked copy, else the picked file, else the server image (a path
     * relative to AppConfig.BASE_IMAGE_URL or a full URL); null when there is none.
     */
    public Uri getImageUri() {
        if (!TextUtils.isEmpty(waterMarkPath)) {
            return Uri.fromFile(new File(waterMarkPath));
        }
        if (!TextUtils.isEmpty(localPath)) {
            return Uri.fromFile(new File(localPath));
        }
        if (!TextUtils.isEmpty(netPath)) {
            return Uri.parse(netPath.contains("://") ? netPath : AppConfig.BASE_IMAGE_URL + netPath);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageBean && TextUtils.equals(getPath(), ((ImageBean) o).getPath());
    }

    @Override
    public int hashCode() {
        return getPath() == null ? 0 : getPath().hashCode();
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNetPath() {
        return netPath;
    }

    public void setNetPath(String netPath) {
        this.netPath = netPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PictureInfo getPictureInfo() {
        return pictureInfo;
    }

    public void setPictureInfo(PictureInfo pictureInfo) {
        this.pictureInfo = pictureInfo;
    }

    public void setWaterMarkPath(String waterMarkPath) {
        this.waterMarkPath = waterMarkPath;
    }
}
