/*
 * Holds one driver or guarder's editable record: identity, role and status codes, and five image
 * fields for the uploaded papers. It moves between screens as a Parcelable, and the copy
 * constructor lets a save step alter a copy while the model on screen keeps its values. The
 * boolean helpers turn string fields into checks: isAllowUpdate compares the flag with "1", and
 * each has...Img is true when its field is neither null nor empty. Codes stay as received, so a
 * value outside the documented set simply reads as false.
 */
package com.meltenex.basemodule.model.mine_model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A driver or guarder as edited and shown in full. role "1" driver, "2" guarder, "3" both;
 * auditStatus "0" in review, "1" passed, "2" rejected; enabled "1" enabled, "0" disabled;
 * ifAllowUpdate "1" lets the phone be changed. Sent by saveDriverInfo through JsonUtils.toMap, so
 * the field names are the request keys (null fields are left out).
 */
public class DriverInfoModel implements Parcelable {
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String drivingIdentityNumber;
    private String role;
    private String auditStatus;
    private String enabled;
    private String ifAllowUpdate;
    /**
     * For these five image fields, null and an empty string both count as no image in the
     * has...Img checks.
     */
    private String drivingIdentityFrontFile;
    private String drivingIdentityBackFile;
    private String drivingLicenseImage;
    private String qualificationCertificateImage;
    private String followVehiclesImage;

    public DriverInfoModel() {
    }

    /**
     * Copy, so the caller's model keeps its values while the copy is trimmed for saving.
     */
    public DriverInfoModel(DriverInfoModel other) {
        // Strings are immutable, so setting a field on the copy, for example to null so the key is
        // left out of the request, never changes the original.
        driverId = other.driverId;
        driverName = other.driverName;
        driverPhone = other.driverPhone;
        drivingIdentityNumber = other.drivingIdentityNumber;
        role = other.role;
        auditStatus = other.auditStatus;
        enabled = other.enabled;
        ifAllowUpdate = other.ifAllowUpdate;
        drivingIdentityFrontFile = other.drivingIdentityFrontFile;
        drivingIdentityBackFile = other.drivingIdentityBackFile;
        drivingLicenseImage = other.drivingLicenseImage;
        qualificationCertificateImage = other.qualificationCertificateImage;
        followVehiclesImage = other.followVehiclesImage;
    }

    /**
     * Reads thirteen strings in the exact order writeToParcel writes them, driverId first and
     * followVehiclesImage last; adding or moving a field means changing both sides together.
     */
    protected DriverInfoModel(Parcel in) {
        // A null written by writeString reads back as null, so missing values survive the round
        // trip.
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        drivingIdentityNumber = in.readString();
        role = in.readString();
        auditStatus = in.readString();
        enabled = in.readString();
        ifAllowUpdate = in.readString();
        drivingIdentityFrontFile = in.readString();
        drivingIdentityBackFile = in.readString();
        drivingLicenseImage = in.readString();
        qualificationCertificateImage = in.readString();
        followVehiclesImage = in.readString();
    }

    public static final Creator<DriverInfoModel> CREATOR = new Creator<DriverInfoModel>() {
        @Override
        public DriverInfoModel createFromParcel(Parcel in) {
            return new DriverInfoModel(in);
        }

        @Override
        public DriverInfoModel[] newArray(int size) {
            return new DriverInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor field for field.
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(drivingIdentityNumber);
        dest.writeString(role);
        dest.writeString(auditStatus);
        dest.writeString(enabled);
        dest.writeString(ifAllowUpdate);
        dest.writeString(drivingIdentityFrontFile);
        dest.writeString(drivingIdentityBackFile);
        dest.writeString(drivingLicenseImage);
        dest.writeString(qualificationCertificateImage);
        dest.writeString(followVehiclesImage);
    }

    public boolean isAllowUpdate() {
        // Comparing from the literal side means a null flag gives false instead of throwing; only
        // the exact string "1" gives true.
        return "1".equals(ifAllowUpdate);
    }

    public boolean hasIdFrontImg() {
        // TextUtils.isEmpty is true for null and "", so both give false here; a value of " "
        // counts as an image.
        return !TextUtils.isEmpty(drivingIdentityFrontFile);
    }

    public boolean hasIDBackImg() {
        return !TextUtils.isEmpty(drivingIdentityBackFile);
    }

    public boolean hasDrivingLicenseImg() {
        return !TextUtils.isEmpty(drivingLicenseImage);
    }

    public boolean hasQualiCertificateImg() {
        return !TextUtils.isEmpty(qualificationCertificateImage);
    }

    public boolean hasFollowVehicleImg() {
        return !TextUtils.isEmpty(followVehiclesImage);
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getDrivingIdentityNumber() {
        return drivingIdentityNumber;
    }

    public void setDrivingIdentityNumber(String drivingIdentityNumber) {
        this.drivingIdentityNumber = drivingIdentityNumber;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    /**
     * There is no getter for ifAllowUpdate; it is read only through isAllowUpdate.
     */
    public void setIfAllowUpdate(String ifAllowUpdate) {
        this.ifAllowUpdate = ifAllowUpdate;
    }

    public String getDrivingIdentityFrontFile() {
        return drivingIdentityFrontFile;
    }

    public void setDrivingIdentityFrontFile(String drivingIdentityFrontFile) {
        this.drivingIdentityFrontFile = drivingIdentityFrontFile;
    }

    public String getDrivingIdentityBackFile() {
        return drivingIdentityBackFile;
    }

    public void setDrivingIdentityBackFile(String drivingIdentityBackFile) {
        this.drivingIdentityBackFile = drivingIdentityBackFile;
    }

    public String getDrivingLicenseImage() {
        return drivingLicenseImage;
    }

    public void setDrivingLicenseImage(String drivingLicenseImage) {
        this.drivingLicenseImage = drivingLicenseImage;
    }

    public String getQualificationCertificateImage() {
        return qualificationCertificateImage;
    }

    public void setQualificationCertificateImage(String qualificationCertificateImage) {
        this.qualificationCertificateImage = qualificationCertificateImage;
    }

    public String getFollowVehiclesImage() {
        return followVehiclesImage;
    }

    public void setFollowVehiclesImage(String followVehiclesImage) {
        this.followVehiclesImage = followVehiclesImage;
    }
}
