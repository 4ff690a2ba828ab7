/*
 * Rebuilds BulletViewGroup.BulletRVGSavedInstance objects when Android unparcels saved view state.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a BulletViewGroup.BulletRVGSavedInstance from a parcel.
 */
final class BulletSavedInstanceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new BulletViewGroup.BulletRVGSavedInstance(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of the concrete type, every slot null, of the length asked.
        return new BulletViewGroup.BulletRVGSavedInstance[size];
    }
}
