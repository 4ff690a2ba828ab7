/*
 * Rebuilds RVGSavedInstance objects from a Parcel when Android restores saved view state.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a RVGSavedInstance from a parcel.
 */
final class SavedInstanceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new RVGSavedInstance(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        // Every slot of the returned array starts null.
        return new RVGSavedInstance[size];
    }
}
