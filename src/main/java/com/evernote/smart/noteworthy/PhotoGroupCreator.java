/*
 * Parcelable.Creator that rebuilds PhotoGroup objects through the PhotoGroup(Parcel) constructor
 * and allocates PhotoGroup arrays of the requested size.
 */
package com.evernote.smart.noteworthy;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoGroupCreator
    implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel paramParcel)
    {
        return readPhotoGroup(paramParcel);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return newPhotoGroupArray(size);
    }

    private static PhotoGroup readPhotoGroup(Parcel paramParcel)
    {
        return new PhotoGroup(paramParcel);
    }

    private static PhotoGroup[] newPhotoGroupArray(int size)
    {
        return new PhotoGroup[size];
    }
}
