/*
 * Holds one part of a gift: its id, name and count, all kept as strings. Android can pass it
 * between components through a Parcel. writeToParcel writes the three fields in the order id,
 * name, count, and the Parcel constructor reads them back in that same order, so the two must
 * always change together.
 */
package com.jallazo.busniess.gift.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jallazo.lib.common.utils.StringUtils;

public class GiftComponent implements Parcelable {

    private String componentId;
    private String componentName;
    private String componentCount;

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    /**
     * Parses the stored count with StringUtils.toInt and reports "1" whenever the result is zero
     * or negative. For example, a stored "0" or "-3" yields "1", while "5" is returned as is. The
     * raw string, not this adjusted value, is what gets written to the Parcel.
     */
    public String getComponentCount() {
        if(StringUtils.toInt(componentCount)<=0){
            return String.valueOf(1);
        }
        return componentCount;
    }

    public void setComponentCount(String componentCount) {
        this.componentCount = componentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.componentId);
        dest.writeString(this.componentName);
        dest.writeString(this.componentCount);
    }

    public GiftComponent() {
    }

    protected GiftComponent(Parcel in) {
        this.componentId = in.readString();
        this.componentName = in.readString();
        this.componentCount = in.readString();
    }

    public static final Parcelable.Creator<GiftComponent> CREATOR = new Parcelable.Creator<GiftComponent>() {
        @Override
        public GiftComponent createFromParcel(Parcel source) {
            return new GiftComponent(source);
        }

        @Override
        public GiftComponent[] newArray(int size) {
            return new GiftComponent[size];
        }
    };
}
