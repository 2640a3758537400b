/*
 * Wraps one string so it can cross a Parcel. writeToParcel writes it and CREATOR reads it back, so
 * both must keep the same single field in the same order.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * One item in the results of a StatusResult.
 */
public class ResultItem implements SafeParcelable {
    /**
     * Rebuilds an item from the one string that writeToParcel wrote.
     */
    public static final Parcelable.Creator<ResultItem> CREATOR = new Parcelable.Creator<ResultItem>() {
        @Override
        public ResultItem createFromParcel(Parcel source) {
            return new ResultItem(source.readString());
        }

        @Override
        public ResultItem[] newArray(int size) {
            return new ResultItem[size];
        }
    };
    public final String value;

    public ResultItem(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
