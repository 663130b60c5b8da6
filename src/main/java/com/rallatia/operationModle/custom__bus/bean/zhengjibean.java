/*
 * Parcelable holder for a station record with id, name, latitude, longitude and state, all kept as
 * strings, so it can travel between Android components inside a Bundle or Intent.
 */
package com.rallatia.operationModle.custom__bus.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class zhengjibean implements Parcelable {
    private String id;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    private     String stationName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStationLat() {
        return stationLat;
    }

    public void setStationLat(String stationLat) {
        this.stationLat = stationLat;
    }

    public String getStationLng() {
        return stationLng;
    }

    public void setStationLng(String stationLng) {
        this.stationLng = stationLng;
    }

    private     String stationLat;
    private     String stationLng;
    private     String state;

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final Creator<zhengjibean> CREATOR = new Creator<zhengjibean>() {
        @Override
        public zhengjibean createFromParcel(Parcel in) {
            return new zhengjibean(in);
        }

        @Override
        public zhengjibean[] newArray(int size) {
            return new zhengjibean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(stationName);
        parcel.writeString(stationLat);
        parcel.writeString(stationLng);
        parcel.writeString(state);

    }

    protected zhengjibean(Parcel parcel) {
        id = parcel.readString();
        stationName = parcel.readString();
        stationLat = parcel.readString();
        stationLng = parcel.readString();
        state = parcel.readString();
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }


    /**
     * Full constructor. No values are checked, so any argument may be null, and writeString
     * accepts null.
     */
    public zhengjibean(String id, String stationName, String stationLat, String stationLng, String state) {
        this.id = id;
        this.stationName = stationName;
        this.stationLat = stationLat;
        this.stationLng = stationLng;
        this.state = state;
    }
}
