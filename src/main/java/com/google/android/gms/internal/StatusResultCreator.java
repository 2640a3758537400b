/*
 * Moves a StatusResult through a Parcel field by field: versionCode, then status, then the results
 * list. createFromParcel reads them back in exactly that order, so adding or moving a field means
 * changing both methods together.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.List;

/**
 * Writes a StatusResult to a Parcel and reads it back, in the same order.
 */
public class StatusResultCreator implements Parcelable.Creator<StatusResult> {
    static void writeToParcel(StatusResult result, Parcel dest, int flags) {
        dest.writeInt(result.versionCode);
        // writeTypedObject records whether status is null, so readTypedObject can give back null
        // for it.
        dest.writeTypedObject(result.status, flags);
        dest.writeTypedList(result.results);
    }

    @Override
    public StatusResult createFromParcel(Parcel source) {
        int versionCode = source.readInt();
        Status status = source.readTypedObject(Status.CREATOR);
        List<ResultItem> results = source.createTypedArrayList(ResultItem.CREATOR);
        return new StatusResult(versionCode, status, results);
    }

    @Override
    public StatusResult[] newArray(int size) {
        return new StatusResult[size];
    }
}
