/*
 * Wraps a list of NormsBean so it can travel through an Android Parcel. writeToParcel writes the
 * list, and the Parcel constructor, called by CREATOR, rebuilds it.
 */
package com.evbetor.huanlejiac.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NewsProBeans  implements Parcelable {
    private List<NormsBean> beans;

    public List<NormsBean> getBeans() {
        return beans;
    }

    public void setBeans(List<NormsBean> beans) {
        this.beans = beans;
    }

    @Override
    public String toString() {
        return "NewsProBeans{" +
                "beans=" + beans +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element as a Parcelable value, so NormsBean's own writeToParcel
        // handles every item.
        dest.writeList(this.beans);
    }

    public NewsProBeans() {
    }

    protected NewsProBeans(Parcel in) {
        // Each read starts from a new ArrayList, so the rebuilt object holds its own list rather
        // than the sender's.
        in.readList(this.beans = new ArrayList<NormsBean>(), NormsBean.class.getClassLoader());//序列化中泛型可由此加载
    }

    public static final Parcelable.Creator<NewsProBeans> CREATOR = new Parcelable.Creator<NewsProBeans>() {
        @Override
        public NewsProBeans createFromParcel(Parcel source) {
            return new NewsProBeans(source);
        }

        @Override
        public NewsProBeans[] newArray(int size) {
            return new NewsProBeans[size];
        }
    };
}
