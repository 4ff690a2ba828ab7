/*
 * Compat Parcelable creator callbacks that rebuild EViewPager.SavedState from a Parcel using the
 * given class loader, and that allocate typed arrays of it.
 */
package com.evernote.ui.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class PagerSavedStateCreator implements ParcelableCompatCreatorCallbacks {

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        return createSavedState(source, loader);
    }

    @Override
    public final Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    private static EViewPager.SavedState createSavedState(Parcel source, ClassLoader loader) {
        return new EViewPager.SavedState(source, loader);
    }

    private static EViewPager.SavedState[] newSavedStateArray(int size) {
        // The slots of the returned array start as null, and the caller fills them.
        return new EViewPager.SavedState[size];
    }
}
