/*
 * Holds one country entry, a code and a display name, filled by Gson from the JSON keys
 * countryCode and countryName and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle the two strings in the same order, code first, because a
 * Parcel is read back by position.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountryInfo implements Parcelable{

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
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
        return mCountryCode;
    }

    public String getCountryName() {
        return mCountryName;
    }

    @SerializedName("countryCode")
    private String mCountryCode;

    @Override
    public String toString() {
        return "CountryInfo{" +
                "mCountryCode=" + mCountryCode +
                ", mCountryName" + mCountryName +
                '\'' +
                '}';
    }

    @SerializedName("countryName")
    private String mCountryName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mCountryCode);
        dest.writeString(this.mCountryName);
    }

    protected CountryInfo(Parcel in) {
        this.mCountryCode = in.readString();
        this.mCountryName= in.readString();
    }
}
