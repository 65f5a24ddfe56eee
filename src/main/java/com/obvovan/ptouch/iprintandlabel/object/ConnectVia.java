/*
 * Holds one connection choice (an image resource id, a title, a subtitle and an int connection
 * type) so it can be shown in a list and passed between Android components as a Parcelable. Fields
 * are set only through the four-argument constructor or restored from a Parcel; there are no
 * setters. The Parcel constructor must read the fields in the same order that writeToParcel writes
 * them.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectVia implements Parcelable {
    private int imgId;
    private String title;
    private String subTitle;
    private int connectType;

    public ConnectVia(){}
    /**
     * Stores the arguments as given; null strings are kept and later written to the Parcel as
     * null.
     */
    public ConnectVia(int imgId, String title, String subTitle, int connectType){
        this.imgId=imgId;
        this.title=title;
        this.subTitle=subTitle;
        this.connectType=connectType;
    }

    public int getImgId() {
        return imgId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getConnectType() {
        return connectType;
    }

    /**
     * Reads int, string, string, int: the exact order writeToParcel uses. Reordering either side
     * would put values into the wrong fields.
     */
    protected ConnectVia(Parcel in) {
        imgId = in.readInt();
        title = in.readString();
        subTitle = in.readString();
        connectType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgId);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeInt(connectType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays from a Parcel; it must stay public
     * static and named CREATOR.
     */
    public static final Creator<ConnectVia> CREATOR = new Creator<ConnectVia>() {
        @Override
        public ConnectVia createFromParcel(Parcel in) {
            return new ConnectVia(in);
        }

        @Override
        public ConnectVia[] newArray(int size) {
            return new ConnectVia[size];
        }
    };
}
