/*
 * Creates NumBulletViewGroup.NumBulletRVGSavedInstance objects from a Parcel when Android restores
 * view state.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a NumBulletViewGroup.NumBulletRVGSavedInstance from a parcel.
 */
final class NumBulletSavedInstanceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new NumBulletViewGroup.NumBulletRVGSavedInstance(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as NumBulletRVGSavedInstance[] rather than Object[], with every slot null.
        return new NumBulletViewGroup.NumBulletRVGSavedInstance[size];
    }
}
