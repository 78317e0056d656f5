/*
 * Holds one vehicle's details with its two certificate images, and moves between screens as a
 * Parcelable. All fields are Strings kept as received, and three boolean helpers turn fields into
 * checks: isAllowUpdate compares with "1", and the two image checks test for a non-empty value.
 * vehicleId has only a getter, so on an instance built with the empty constructor it stays null.
 */
package com.meltenex.basemodule.model.mine_model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A vehicle as edited and shown in full. vehicle_type "1" is a semitrailer, "2" a whole car;
 * auditStatus "0" in review, "1" passed, "2" rejected; ifAllowUpdate "1" lets the plate and type
 * be changed. Sent by saveCarInfo through JsonUtils.toMap, so the field names are the request keys
 * (null fields are left out).
 */
public class CarInfoModel implements Parcelable {
    private String vehicleId;
    private String vehicleNumber;
    private String trailerNumber;
    /**
     * Keeps its request key as written, with an underscore, since JsonUtils.toMap uses field names
     * as keys; renaming it changes the request.
     */
    private String vehicle_type;
    private String loadingTonnage;
    private String driveCertificateImage;
    private String roadTransportCertificateImage;
    private String auditStatus;
    private String ifAllowUpdate;

    public CarInfoModel() {
    }

    /**
     * Must read in the same order writeToParcel writes, nine strings from vehicleId to
     * ifAllowUpdate; inserting a field in one method only would shift every later value into the
     * wrong field.
     */
    protected CarInfoModel(Parcel in) {
        vehicleId = in.readString();
        vehicleNumber = in.readString();
        trailerNumber = in.readString();
        vehicle_type = in.readString();
        loadingTonnage = in.readString();
        driveCertificateImage = in.readString();
        roadTransportCertificateImage = in.readString();
        auditStatus = in.readString();
        ifAllowUpdate = in.readString();
    }

    public static final Creator<CarInfoModel> CREATOR = new Creator<CarInfoModel>() {
        @Override
        public CarInfoModel createFromParcel(Parcel in) {
            return new CarInfoModel(in);
        }

        @Override
        public CarInfoModel[] newArray(int size) {
            return new CarInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order matches the Parcel constructor; a new field needs adding at the same place in
        // both.
        dest.writeString(vehicleId);
        dest.writeString(vehicleNumber);
        dest.writeString(trailerNumber);
        dest.writeString(vehicle_type);
        dest.writeString(loadingTonnage);
        dest.writeString(driveCertificateImage);
        dest.writeString(roadTransportCertificateImage);
        dest.writeString(auditStatus);
        dest.writeString(ifAllowUpdate);
    }

    public boolean isAllowUpdate() {
        // The constant-first equals gives false for null or any value other than "1", so a missing
        // flag locks the plate and type.
        return "1".equals(ifAllowUpdate);
    }

    public boolean hasDrivingImg() {
        // TextUtils.isEmpty treats null and "" alike, so either means there is no image yet.
        return !TextUtils.isEmpty(driveCertificateImage);
    }

    public boolean hasTransImage() {
        return !TextUtils.isEmpty(roadTransportCertificateImage);
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getTrailerNumber() {
        return trailerNumber;
    }

    public void setTrailerNumber(String trailerNumber) {
        this.trailerNumber = trailerNumber;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(String vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getLoadingTonnage() {
        return loadingTonnage;
    }

    public void setLoadingTonnage(String loadingTonnage) {
        this.loadingTonnage = loadingTonnage;
    }

    public String getDriveCertificateImage() {
        return driveCertificateImage;
    }

    public void setDriveCertificateImage(String driveCertificateImage) {
        this.driveCertificateImage = driveCertificateImage;
    }

    public String getRoadTransportCertificateImage() {
        return roadTransportCertificateImage;
    }

    public void setRoadTransportCertificateImage(String roadTransportCertificateImage) {
        this.roadTransportCertificateImage = roadTransportCertificateImage;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * ifAllowUpdate has no plain getter; read it through isAllowUpdate.
     */
    public void setIfAllowUpdate(String ifAllowUpdate) {
        this.ifAllowUpdate = ifAllowUpdate;
    }
}
