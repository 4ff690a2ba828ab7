/*
 * Rebuilds EditTextViewGroup.EditTextRVGSavedInstance objects when saved view state is read back
 * from a Parcel.
 */
package com.evernote.note.composer.richtext.Views;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a EditTextViewGroup.EditTextRVGSavedInstance from a parcel.
 */
final class EditTextSavedInstanceCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // All reading of the parcel is left to the saved-state constructor.
        return new EditTextViewGroup.EditTextRVGSavedInstance(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EditTextViewGroup.EditTextRVGSavedInstance[size];
    }
}
