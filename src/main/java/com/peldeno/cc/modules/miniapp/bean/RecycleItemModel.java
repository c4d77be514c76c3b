/*
 * Parcelable group of AppPersonal entries under a title. writeToParcel writes the title and then
 * the typed list, and the Parcel constructor reads them back in the same order; the two must stay
 * in step for the data to round-trip.
 */
package com.peldeno.cc.modules.miniapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecycleItemModel implements Parcelable {

    public String titleName;
    public List<AppPersonal> modelList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleName);
        dest.writeTypedList(this.modelList);
    }

    public RecycleItemModel() {
    }

    protected RecycleItemModel(Parcel in) {
        this.titleName = in.readString();
        // Needs AppPersonal.CREATOR; a null list written by writeTypedList comes back null.
        this.modelList = in.createTypedArrayList(AppPersonal.CREATOR);
    }

    public static final Parcelable.Creator<RecycleItemModel> CREATOR = new Parcelable.Creator<RecycleItemModel>() {
        @Override
        public RecycleItemModel createFromParcel(Parcel source) {
            return new RecycleItemModel(source);
        }

        @Override
        public RecycleItemModel[] newArray(int size) {
            return new RecycleItemModel[size];
        }
    };
}
