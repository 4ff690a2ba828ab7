package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a ToDoViewGroup.ToDoRVGSavedInstance from a parcel.
 */
final class ToDoRVGSavedInstanceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // No reading happens here; the saved-state constructor consumes the parcel.
        return new ToDoViewGroup.ToDoRVGSavedInstance(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ToDoViewGroup.ToDoRVGSavedInstance[size];
    }
}
