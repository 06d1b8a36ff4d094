/*
 * Carries one notice, with id, content text and begin and end times, all kept as raw strings from
 * JSON and parcelable across Android components. Only the content has a getter; the other three
 * fields travel through toString and the Parcel.
 */
package com.vivo.unionpay.embedded.pay.main.mvp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticeInfo implements Parcelable{

    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        @Override
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        @Override
        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };

    public String getContent() {
        return mContent;
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("content")
    private String mContent;

    /**
     * Begin and end times stay as the strings the server sends; nothing here parses or compares
     * them.
     */
    @SerializedName("beginTime")
    private String mBeginTime;

    @SerializedName("endTime")
    private String mEndTime;

    @Override
    public String toString() {
        return "NoticeInfo{" +
                "mId=" + mId +
                ", mContent" + mContent +
                ", mBeginTime=" + mBeginTime +
                ", mEndTime=" + mEndTime +
                '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in the order id, content, begin, end, which the Parcel constructor
     * reads back; changing the order on one side only would swap fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mContent);
        dest.writeString(this.mBeginTime);
        dest.writeString(this.mEndTime);
    }

    protected NoticeInfo(Parcel in) {
        this.mId = in.readString();
        this.mContent= in.readString();
        this.mBeginTime= in.readString();
        this.mEndTime= in.readString();
    }
}
