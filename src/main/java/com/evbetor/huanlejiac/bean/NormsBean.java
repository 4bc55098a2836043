/*
 * Holds three text fields for one entry and can be written to, and read back from, an Android
 * Parcel. NewsProBeans keeps lists of these.
 */
package com.evbetor.huanlejiac.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NormsBean implements Parcelable {
    private String cateStamp;
    private String cateTitle;
    private String id;

    public String getCateStamp() {
        return cateStamp;
    }

    public void setCateStamp(String cateStamp) {
        this.cateStamp = cateStamp;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public void setCateTitle(String cateTitle) {
        this.cateTitle = cateTitle;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "NormsBean{" +
                "cateStamp='" + cateStamp + '\'' +
                ", cateTitle='" + cateTitle + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is cateStamp, cateTitle, id, and the Parcel constructor reads in the
        // same order. Adding or moving a field means changing both places together, or values land
        // in the wrong fields.
        dest.writeString(this.cateStamp);
        dest.writeString(this.cateTitle);
        dest.writeString(this.id);
    }

    public NormsBean() {
    }

    /**
     * Reads the strings back in write order. A null written by writeString comes back as null.
     */
    protected NormsBean(Parcel in) {
        this.cateStamp = in.readString();
        this.cateTitle = in.readString();
        this.id = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel. newArray only allocates an
     * array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<NormsBean> CREATOR = new Parcelable.Creator<NormsBean>() {
        @Override
        public NormsBean createFromParcel(Parcel source) {
            return new NormsBean(source);
        }

        @Override
        public NormsBean[] newArray(int size) {
            return new NormsBean[size];
        }
    };
}
