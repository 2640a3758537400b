/*
 * Carries a Status and a list of ResultItem values across an Android Parcel; the field layout is
 * written by StatusResultCreator.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class StatusResult implements SafeParcelable {
    public static final StatusResultCreator CREATOR = new StatusResultCreator();
    final int versionCode;
    public List<ResultItem> results;
    public Status status;

    /**
     * Fixes versionCode at 1; results and status stay null until assigned.
     */
    public StatusResult() {
        this.versionCode = 1;
    }

    /**
     * Keeps whatever versionCode it is given instead of forcing 1.
     */
    StatusResult(int versionCode, Status status, List<ResultItem> results) {
        this.versionCode = versionCode;
        this.status = status;
        this.results = results;
    }

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StatusResultCreator.writeToParcel(this, dest, flags);
    }
}
