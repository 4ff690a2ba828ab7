/*
 * Rebuilds SideBarCallout objects from a Parcel by delegating to SideBarCallout's parcel
 * constructor, and allocates typed arrays when a parcelled list is read back.
 */
package com.evernote.announcements;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for SideBarCallout instances.
 */
final class SideBarCalloutCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return parseSideBarCallout(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return newSideBarCalloutArray(size);
    }

    private static SideBarCallout parseSideBarCallout(Parcel in) {
        return new SideBarCallout(in, (byte) 0);
    }

    private static SideBarCallout[] newSideBarCalloutArray(int size) {
        return new SideBarCallout[size];
    }
}
