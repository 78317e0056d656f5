/*
 * Carries one dispatch choice between screens: a vehicle id, plate and tonnage, plus a driver and
 * a guarder, each a DriverModel. It moves through a Parcel in a fixed order, with the two
 * DriverModel values written as nested Parcelables.
 */
package com.meltenex.basemodule.model.graborder_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.model.mine_model.DriverModel;

/**
 * One vehicle chosen on the dispatch screen with its driver and optional guarder, passed on to the
 * complete-dispatch screen as a Parcelable. Equality is identity: the screens compare the same
 * instances.
 */
public class DispatcherInfoModel implements Parcelable {
    private String carId;
    private String carPlateNum;
    /**
     * Tonnage is kept as a string; nothing here checks or parses it.
     */
    private String transportTonnage;
    private DriverModel driver;
    private DriverModel guarder;

    public DispatcherInfoModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, then driver, then guarder.
     * Adding or moving a field in one method but not the other shifts every later value. The
     * DriverModel class loader is needed to rebuild the nested Parcelables.
     */
    protected DispatcherInfoModel(Parcel in) {
        carId = in.readString();
        carPlateNum = in.readString();
        transportTonnage = in.readString();
        driver = in.readParcelable(DriverModel.class.getClassLoader());
        guarder = in.readParcelable(DriverModel.class.getClassLoader());
    }

    public static final Creator<DispatcherInfoModel> CREATOR = new Creator<DispatcherInfoModel>() {
        @Override
        public DispatcherInfoModel createFromParcel(Parcel in) {
            return new DispatcherInfoModel(in);
        }

        @Override
        public DispatcherInfoModel[] newArray(int size) {
            return new DispatcherInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carId);
        dest.writeString(carPlateNum);
        dest.writeString(transportTonnage);
        dest.writeParcelable(driver, flags);
        // A null guarder or driver is written as null and read back as null, so a vehicle without
        // a guarder survives the round trip.
        dest.writeParcelable(guarder, flags);
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarPlateNum() {
        return carPlateNum;
    }

    public void setCarPlateNum(String carPlateNum) {
        this.carPlateNum = carPlateNum;
    }

    public String getTransportTonnage() {
        return transportTonnage;
    }

    public void setTransportTonnage(String transportTonnage) {
        this.transportTonnage = transportTonnage;
    }

    public DriverModel getDriver() {
        return driver;
    }

    public void setDriver(DriverModel driver) {
        this.driver = driver;
    }

    public DriverModel getGuarder() {
        return guarder;
    }

    public void setGuarder(DriverModel guarder) {
        this.guarder = guarder;
    }
}
