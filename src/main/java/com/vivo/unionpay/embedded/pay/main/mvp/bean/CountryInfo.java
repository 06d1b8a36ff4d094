package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountryInfo implements Parcelable{

    public static final Creator<CountryInfo> CREATOR = new Creator<CountryInfo>() {
        @Override
        public CountryInfo createFromParcel(Parcel source) {
            return new CountryInfo(source);
        }

        @Override
        public CountryInfo[] newArray(int size) {
            return new CountryInfo[size];
        }
    };

    public String getCountryCode() {
        return mCountyCode;
    }

    public String getCountryName() {
        return mCountyName;
    }

    @SerializedName("countryCode")
    private String mCountyCode;

    @Override
    public String toString() {
        return "CountryInfo{" +
                "mCountryCode=" + mCountyCode +
                ", mCountryName" + mCountyName +
                '\'' +
                '}';
    }

    @SerializedName("countryName")
    private String mCountyName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCountyCode);
        dest.writeString(this.mCountyName);
    }

    protected CountryInfo(Parcel in) {
        this.mCountyCode = in.readString();
        this.mCountyName= in.readString();
    }
}
