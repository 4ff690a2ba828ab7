/*
 * Parcelable creator that rebuilds SyncService.SyncOptions through its Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.evernote.client;

import android.os.Parcel;
import android.os.Parcelable;

final class SyncOptionsCreator implements Parcelable.Creator {

    @Override
    public final SyncService.SyncOptions createFromParcel(Parcel source) {
        return new SyncService.SyncOptions(source);
    }

    @Override
    public final SyncService.SyncOptions[] newArray(int size) {
        return new SyncService.SyncOptions[size];
    }
}
