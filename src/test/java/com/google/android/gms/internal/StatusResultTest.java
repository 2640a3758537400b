/*
 * Checks that a StatusResult survives a round trip through a Parcel with its version code, its
 * status and every result item; Robolectric runs Android's Parcel on the JVM.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusResultTest {
    @Test
    public void crossesParcelWithStatusAndResults() {
        StatusResult result = new StatusResult();
        result.status = new Status(16, "Cancelled");
        result.results = List.of(new ResultItem("first"), new ResultItem("second"));

        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name before the fields, and readParcelable uses that
        // name with the given class loader to find the CREATOR.
        parcel.writeParcelable(result, 0);
        // Writing leaves the position at the end, so it must be reset to 0 before reading.
        parcel.setDataPosition(0);
        StatusResult read = parcel.readParcelable(StatusResult.class.getClassLoader());
        parcel.recycle();

        // versionCode is never set in this test, yet the test expects 1 after the round trip.
        assertEquals(1, read.versionCode);
        assertEquals(16, read.status.getStatusCode());
        assertEquals("Cancelled", read.status.getStatusMessage());
        assertEquals(2, read.results.size());
        assertEquals("second", read.results.get(1).value);
    }
}
